/*
 * Builds a subscription request: the body, under SynchSubscriptionRequestBean, adds an action, two
 * data fields and an encrypted flag to the envelope. Unlike the info body, the encrypted flag here
 * comes from the caller. The outer constructor forwards all six arguments in order.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class SubscriptionRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchSubscriptionRequestBean")
    private SubscriptionBody body;

    public SubscriptionRequest(String requestorId, String serviceId, boolean encrypted,
                               String action, String dataOne, String dataTwo) {
        this.body = new SubscriptionBody(requestorId, serviceId, encrypted, action, dataOne, dataTwo);
    }

    public SubscriptionBody getBody() { return this.body; }

    public class SubscriptionBody extends RequestEnvelope {

        @com.google.gson.annotations.SerializedName("encrypted")
        private boolean encrypted;

        @com.google.gson.annotations.SerializedName("action")
        private String action;

        /**
         * dataOne and dataTwo have no SerializedName, so Gson's default naming writes them under
         * these field names.
         */
        private String dataOne;

        private String dataTwo;

        public SubscriptionBody(String requestorId, String serviceId, boolean encrypted,
                                String action, String dataOne, String dataTwo) {
            // The requestor and service ids are kept by the envelope; this body stores only its
            // four own fields.
            super(requestorId, serviceId);
            this.encrypted = encrypted;
            this.action = action;
            this.dataOne = dataOne;
            this.dataTwo = dataTwo;
        }

        public String getAction() {
            return action;
        }

        public String getDataOne() {
            return dataOne;
        }

        public boolean isEncrypted() {
            return encrypted;
        }

        public String getDataTwo() {
            return dataTwo;
        }
    }
}
