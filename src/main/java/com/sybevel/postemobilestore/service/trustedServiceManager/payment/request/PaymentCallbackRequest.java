/*
 * Gson-serialized body of the payment callback post. It pairs the gateway and merchant transaction
 * ids with the outcome flag and optional error details.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.payment.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentCallbackRequest implements Serializable
{
    @SerializedName("paymentGatewayTransactionId")
    private String paymentGatewayTransactionId;
    @SerializedName("merchantBuyTransactionId")
    private String merchantBuyTransactionId;
    /**
     * Primitive, so it can never be null in the body.
     */
    @SerializedName("result")
    private boolean result;
    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("errorDescription")
    private String errorDescription;

    /**
     * Takes the gateway id first and the merchant id second. PaymentCallbackTask passes empty
     * strings for both error fields.
     */
    public PaymentCallbackRequest(String paymentGatewayTransactionId, String merchantBuyTransactionId, boolean result, String errorCode, String errorDescription)
    {
        this.paymentGatewayTransactionId = paymentGatewayTransactionId;
        this.merchantBuyTransactionId = merchantBuyTransactionId;
        this.result = result;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
