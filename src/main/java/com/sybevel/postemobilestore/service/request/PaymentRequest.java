/*
 * Request wrapper whose single field is serialized under SynchPaymentRequestBean. The nested body
 * holds the payment values and passes the requestor and service ids to RequestEnvelope. The outer
 * constructor forwards its ten arguments unchanged to the body.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

/**
 * A payment (top-up, transfer, postagiro...) sent by PaymentService. The recipient is the saved
 * card the payment is charged to, if any; it starts as the payment code PaymentService reads.
 */
public class PaymentRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchPaymentRequestBean")
    private PaymentBody body;

    /**
     * All parameters are Strings in a fixed order, so swapped arguments compile without warning,
     * and none is validated.
     */
    public PaymentRequest(String requestorId, String serviceId, String amount, String causale, String msisdn,
                          String intestatario, String ccAccredito, String code, String fatturatore, String recipient) {
        this.body = new PaymentBody(requestorId, serviceId, amount, causale, msisdn, intestatario, ccAccredito, code,
                fatturatore, recipient);
    }

    public PaymentBody getBody() {
        return this.body;
    }

    /**
     * This is a non-static inner class, so each body keeps a reference to its enclosing request
     * and is created through one.
     */
    public class PaymentBody extends RequestEnvelope {

        /**
         * The constructor derives this from recipient, and setPaymentCode can change it
         * afterwards, so it may differ from recipient when the body is serialized.
         */
        @com.google.gson.annotations.SerializedName("paymentCode")
        private String paymentCode;

        @com.google.gson.annotations.SerializedName("amount")
        private String amount;

        @com.google.gson.annotations.SerializedName("causale")
        private String causale;

        @com.google.gson.annotations.SerializedName("msisdn")
        private String msisdn;

        @com.google.gson.annotations.SerializedName("intestatario")
        private String intestatario;

        @com.google.gson.annotations.SerializedName("ccAccredito")
        private String ccAccredito;

        @com.google.gson.annotations.SerializedName("code")
        private String code;

        @com.google.gson.annotations.SerializedName("fatturatore")
        private String fatturatore;

        @com.google.gson.annotations.SerializedName("recipient")
        private String recipient;

        @com.google.gson.annotations.SerializedName("date")
        private String date;

        public PaymentBody(String requestorId, String serviceId, String amount, String causale, String msisdn,
                           String intestatario, String ccAccredito, String code, String fatturatore, String recipient) {
            super(requestorId, serviceId);
            this.amount = amount;
            this.causale = causale;
            this.msisdn = msisdn;
            this.intestatario = intestatario;
            this.ccAccredito = ccAccredito;
            this.code = code;
            this.fatturatore = fatturatore;
            this.recipient = recipient;
            // A null recipient gives an empty payment code, so paymentCode starts non-null.
            // Recipient "abc" gives "abc", while recipient null gives "" and the recipient field
            // itself stays null.
            this.paymentCode = recipient != null ? recipient : "";
        }

        public String getPaymentCode() {
            return paymentCode;
        }

        /**
         * Any value, including null, replaces the derived code, and recipient is left unchanged.
         */
        public void setPaymentCode(String paymentCode) {
            this.paymentCode = paymentCode;
        }

        public String getAmount() {
            return amount;
        }

        public String getCausale() {
            return causale;
        }

        public String getMsisdn() {
            return msisdn;
        }

        public String getIntestatario() {
            return intestatario;
        }

        public String getCcAccredito() {
            return ccAccredito;
        }

        public String getCode() {
            return code;
        }

        public String getFatturatore() {
            return fatturatore;
        }

        public String getRecipient() {
            return recipient;
        }

        public String getDate() {
            return date;
        }
    }
}
