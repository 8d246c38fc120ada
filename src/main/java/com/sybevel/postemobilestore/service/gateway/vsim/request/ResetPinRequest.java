/*
 * Request body for a PIN reset, holding a transaction id and secureUserInfo under
 * ResetPinRequestBean. The bean has no accessors, so its values are only read when the request is
 * serialised. ResetPinTask sends it without changing them.
 */
package com.sybevel.postemobilestore.service.gateway.vsim.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class ResetPinRequest extends CredentialsRequest {

    @SerializedName("ResetPinRequestBean")
    private ResetPinBean bean;

    public ResetPinRequest(String transactionId, String secureUserInfo) {
        super();
        this.bean = new ResetPinBean(transactionId, secureUserInfo);
    }

    /**
     * A private inner class set once by the constructor. Nothing outside the request can read or
     * change these fields.
     */
    private class ResetPinBean implements Serializable {

        @SerializedName(value = "transactionId")
        private String transactionId;
        @SerializedName(value = "secureUserInfo")
        private String secureUserInfo;

        public ResetPinBean(String transactionId, String secureUserInfo) {
            this.transactionId = transactionId;
            this.secureUserInfo = secureUserInfo;
        }

    }

}
