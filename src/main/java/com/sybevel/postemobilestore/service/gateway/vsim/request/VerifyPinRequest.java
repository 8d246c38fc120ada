/*
 * Request body for PIN verification, wrapping one digest under VerifyPinRequestBean. getBean
 * exposes the mutable bean so VerifyPinTask can swap the digest for its user-hashed form before
 * sending.
 */
package com.sybevel.postemobilestore.service.gateway.vsim.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class VerifyPinRequest extends CredentialsRequest {

    @SerializedName("VerifyPinRequestBean")
    private VerifyPinBean bean;

    public VerifyPinRequest(String pinDigest) {
        super();
        this.bean = new VerifyPinBean(pinDigest);
    }

    public VerifyPinBean getBean() {
        return this.bean;
    }

    public class VerifyPinBean implements Serializable{

        @SerializedName(value = "pinDigest")
        private String pinDigest;

        /**
         * This package-private constructor means beans are created only through VerifyPinRequest.
         */
        VerifyPinBean(String pinDigest) {
            this.pinDigest = pinDigest;
        }

        public String getPinDigest() {
            return this.pinDigest;
        }

        public void setPinDigest(String pinDigest) {
            this.pinDigest = pinDigest;
        }

    }

}
