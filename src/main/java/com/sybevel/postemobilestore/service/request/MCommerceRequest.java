/*
 * Builds an m-commerce purchase request: a body under SynchMCommerceRequestBean carrying merchant,
 * product code, amount and an optional purchase key. Each outer constructor forwards its arguments
 * unchanged to the body constructor of the same shape, and the body passes requestor and service
 * ids to the envelope.
 */
package com.sybevel.postemobilestore.service.request;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class MCommerceRequest extends CredentialsRequest {

    @com.google.gson.annotations.SerializedName("SynchMCommerceRequestBean")
    private MCommerceBody body;

    public MCommerceRequest(String requestorId, String serviceId,
                            String merchant, String productCode, String amount) {
        this.body = new MCommerceBody(requestorId, serviceId, merchant, productCode, amount);
    }

    /**
     * All parameters are Strings, so the overloads differ only by count; in this one purchaseKey
     * comes before amount, and swapping the two compiles without warning.
     */
    public MCommerceRequest(String requestorId, String serviceId,
                             String merchant, String productCode,
                             String purchaseKey, String amount) {
        this.body = new MCommerceBody(requestorId, serviceId, merchant, productCode, purchaseKey, amount);
    }

    public MCommerceBody getBody() {
        return this.body;
    }

    /**
     * Inner body class; its getters expose merchant, product code and amount but not the purchase
     * key.
     */
    public class MCommerceBody extends RequestEnvelope {

        @com.google.gson.annotations.SerializedName("merchant")
        private String merchant;

        @com.google.gson.annotations.SerializedName("productCode")
        private String productCode;

        @com.google.gson.annotations.SerializedName("amount")
        private String amount;

        @com.google.gson.annotations.SerializedName("purchaseKey")
        private String purchaseKey;

        /**
         * Leaves purchaseKey null, which Gson omits under its default settings, so the
         * five-argument form sends no key.
         */
        public MCommerceBody(String requestorId, String serviceId,
                             String merchant, String productCode, String amount) {
            super(requestorId, serviceId);
            this.merchant = merchant;
            this.productCode = productCode;
            this.amount = amount;
        }

        public MCommerceBody(String requestorId, String serviceId,
                             String merchant, String productCode,
                             String purchaseKey, String amount) {
            super(requestorId, serviceId);
            this.merchant = merchant;
            this.productCode = productCode;
            this.purchaseKey = purchaseKey;
            this.amount = amount;
        }

        public String getMerchant() {
            return merchant;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getAmount() {
            return amount;
        }
    }
}
