/*
 * Builds an info request whose body, under SynchInfoRequestBean, adds an info code and an
 * encrypted flag to the envelope.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class InfoRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchInfoRequestBean")
    private InfoBody body;

    public InfoRequest(String transactionId, String serviceId, String infoId) {
        this.body = new InfoBody(transactionId, serviceId, infoId);
    }

    public InfoBody getBody() {
        return this.body;
    }

    public class InfoBody extends RequestEnvelope {

        /**
         * With no SerializedName, Gson's default naming writes this under infoCode.
         */
        private String infoCode;

        @com.google.gson.annotations.SerializedName("encrypted")
        private boolean encrypted;

        public InfoBody(String transactionId, String serviceId, String infoId) {
            // The transaction id fills the envelope's requestorId slot, and encrypted is always
            // true here.
            super(transactionId, serviceId);
            this.infoCode = infoId;
            this.encrypted = true;
        }

        public String getInfoCode() {
            return this.infoCode;
        }
    }
}
