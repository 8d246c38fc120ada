/*
 * Builds a money transfer preview: the body, under SynchMoneyTransferPreviewRequestBean, adds a
 * consent flag, rewards, nation, amount and a key to the envelope. The outer constructor passes
 * its six arguments in the same order to the body, whose first argument, the transaction id,
 * becomes the envelope's requestor id.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class MoneyTransferPreviewRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchMoneyTransferPreviewRequestBean")
    private MoneyTransferPreviewBody body;

    public MoneyTransferPreviewRequest(String transactionId, String serviceId, String rewards,
                                       String nation, String amount, String key) {
        this.body = new MoneyTransferPreviewBody(transactionId,
                                                 serviceId,
                                                 rewards,
                                                 nation,
                                                 amount,
                                                 key);
    }

    public MoneyTransferPreviewBody getBody() {
        return this.body;
    }

    public class MoneyTransferPreviewBody extends RequestEnvelope {

        @com.google.gson.annotations.SerializedName("consent")
        private boolean consent;

        @com.google.gson.annotations.SerializedName("rewards")
        private String rewards;

        @com.google.gson.annotations.SerializedName("nation")
        private String nation;

        @com.google.gson.annotations.SerializedName("amount")
        private String amount;

        /**
         * Serialized under the key chiave, the same key the PIN money transfer body uses.
         */
        @com.google.gson.annotations.SerializedName("chiave")
        private String key;

        public MoneyTransferPreviewBody(String transactionId, String serviceId, String rewards,
                                        String nation, String amount, String key) {
            super(transactionId, serviceId);
            // Consent is fixed to true here rather than taken from the caller, and is sent under
            // the key consent, unlike the consenso key of the EPP generate body.
            this.consent = true;
            this.rewards = rewards;
            this.nation = nation;
            this.amount = amount;
            this.key = key;
        }

        public String getNation() {
            return nation;
        }

        public String getAmount() {
            return amount;
        }
    }
}
