/*
 * Builds the PIN step of a money transfer: the body, under SynchPinMoneyTransferRequestBean,
 * carries the id of an earlier transaction, four data fields and a key. It takes two ids: the new
 * transaction id goes to the envelope's requestorId, while previousTransactionId is stored in the
 * body's own transactionId field.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class PinMoneyTransferRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchPinMoneyTransferRequestBean")
    private PinMoneyTransferBody body;

    public PinMoneyTransferRequest(String transactionId, String serviceId,
                                   String previousTransactionId,
                                   String dataOne, String dataTwo, String dataThree, String dataFour, String key) {
        this.body = new PinMoneyTransferBody(transactionId,
                                             serviceId,
                                             previousTransactionId,
                                             dataOne,
                                             dataTwo,
                                             dataThree,
                                             dataFour,
                                             key);
    }

    public PinMoneyTransferBody getBody() {
        return this.body;
    }

    public class PinMoneyTransferBody extends RequestEnvelope {

        @com.google.gson.annotations.SerializedName("transactionId")
        private String transactionId;

        /**
         * dataOne to dataFour have no SerializedName, so Gson's default naming writes them under
         * their field names.
         */
        private String dataOne;

        private String dataTwo;

        private String dataThree;

        private String dataFour;

        @com.google.gson.annotations.SerializedName("chiave")
        private String key;

        public PinMoneyTransferBody(String transactionId, String serviceId,
                                    String previousTransactionId,
                                    String dataOne, String dataTwo, String dataThree, String dataFour, String key) {
            super(transactionId, serviceId);
            // The earlier transaction's id is what the body sends as transactionId; mixing up the
            // first and third constructor arguments would send the ids swapped without any error.
            this.transactionId = previousTransactionId;
            this.dataOne = dataOne;
            this.dataTwo = dataTwo;
            this.dataThree = dataThree;
            this.dataFour = dataFour;
            this.key = key;
        }

        /**
         * Returns the previous transaction id stored above, not the envelope's requestor id.
         */
        public String getTransactionId() {
            return transactionId;
        }

        public String getDataOne() {
            return dataOne;
        }

        public String getDataTwo() {
            return dataTwo;
        }

        public String getDataThree() {
            return dataThree;
        }

        public String getDataFour() {
            return dataFour;
        }
    }
}
