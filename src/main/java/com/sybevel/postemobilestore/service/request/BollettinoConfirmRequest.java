/*
 * Request wrapper whose single field is serialized under the key
 * SynchConfermaBollettinoRequestBean. The nested body carries the payment data and passes the
 * requestor and service ids to RequestEnvelope. The outer constructor forwards its eleven
 * arguments, in the same order, to the body, which stores them for the getters to read.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

/**
 * Confirms a bollettino verified by VerificaBollettinoService (its transaction id). The merchant
 * code is the bollettino type ("896", "674", "247", "123").
 */
public class BollettinoConfirmRequest extends CredentialsRequest {

    /**
     * Gson writes this field under the annotated key, so the payment data sits one level down
     * inside that object.
     */
    @com.google.gson.annotations.SerializedName("SynchConfermaBollettinoRequestBean")
    private BollettinoConfirmBody body;

    public BollettinoConfirmRequest(String requestorId, String serviceId, String transactionId, String amount, String code,
                                    String account, String merchantCode, String payer, String note, String reference, String date) {
        this.body = new BollettinoConfirmBody(requestorId, serviceId, transactionId, amount, code, account, merchantCode,
                payer, note, reference, date);
    }

    public BollettinoConfirmBody getBody() {
        return this.body;
    }

    /**
     * This is a non-static inner class, so each body keeps a reference to its enclosing request
     * and is created through one.
     */
    public class BollettinoConfirmBody extends RequestEnvelope {

        @com.google.gson.annotations.SerializedName("transactionId")
        private String transactionId;

        @com.google.gson.annotations.SerializedName("amount")
        private String amount;

        @com.google.gson.annotations.SerializedName("code")
        private String code;

        /**
         * Several Java names differ from their JSON keys: account is sent as ccAccredito,
         * merchantCode as type, payer as intestatarioBollettino, note as causale and reference as
         * documentReference. Search by key when matching the server format.
         */
        @com.google.gson.annotations.SerializedName("ccAccredito")
        private String account;

        @com.google.gson.annotations.SerializedName("type")
        private String merchantCode;

        @com.google.gson.annotations.SerializedName("intestatarioBollettino")
        private String payer;

        @com.google.gson.annotations.SerializedName("causale")
        private String note;

        @com.google.gson.annotations.SerializedName("documentReference")
        private String reference;

        @com.google.gson.annotations.SerializedName("date")
        private String date;

        @com.google.gson.annotations.SerializedName("customer")
        private String customer;

        /**
         * Argument order is not checked. All eleven parameters are Strings, so swapping amount and
         * code, for example, still compiles and sends the wrong values.
         */
        public BollettinoConfirmBody(String requestorId, String serviceId, String transactionId, String amount, String code,
                                     String account, String merchantCode, String payer, String note, String reference, String date) {
            super(requestorId, serviceId);
            this.transactionId = transactionId;
            this.amount = amount;
            this.code = code;
            this.account = account;
            this.merchantCode = merchantCode;
            this.payer = payer;
            this.note = note;
            this.reference = reference;
            this.date = date;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getAmount() {
            return amount;
        }

        public String getCode() {
            return code;
        }

        public String getAccount() {
            return account;
        }

        public String getMerchantCode() {
            return merchantCode;
        }

        public String getPayer() {
            return payer;
        }

        public String getNote() {
            return note;
        }

        public String getReference() {
            return reference;
        }

        public String getDate() {
            return date;
        }

        public String getCustomer() {
            return customer;
        }
    }
}
