/*
 * Request body for the key exchange. userInfo travels alongside the bean and is read by
 * KeyExchangeTask for PIN hashing and as the session key. The bean stays null until setBean is
 * called with the computed public key and PIN digest.
 */
package com.sybevel.postemobilestore.service.gateway.vsim.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class KeyExchangeRequest extends CredentialsRequest {

    @SerializedName("KeyExchangeRequestBean")
    private KeyBean bean;

    private String userInfo;

    public KeyExchangeRequest(String userInfo) {
        super();
        this.userInfo = userInfo;
    }

    public String getUserInfo() {
        return this.userInfo;
    }

    /**
     * Replaces any earlier bean with a new one. KeyExchangeTask calls this only after building the
     * key, and just before sending.
     */
    public void setBean(String publicKey, String pinDigest) {
        this.bean = new KeyBean(publicKey, pinDigest);
    }

    private class KeyBean implements Serializable {

        @SerializedName(value = "publicKey")
        private String publicKey;

        @SerializedName(value = "pinDigest")
        private String pinDigest;

        public KeyBean(String publicKey, String pinDigest) {
            this.publicKey = publicKey;
            this.pinDigest = pinDigest;
        }

    }

}
