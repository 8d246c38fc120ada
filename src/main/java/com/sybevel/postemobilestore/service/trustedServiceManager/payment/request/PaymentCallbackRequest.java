package com.sybevel.postemobilestore.service.trustedServiceManager.payment.request;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Body for paymentInitCallback; every field is set only in the constructor.
 */
public class PaymentCallbackRequest implements Serializable
{
    @c(a = "paymentGatewayTransactionId")
    private String paymentGatewayTransactionId;
    @c(a = "merchantBuyTransactionId")
    private String merchantBuyTransactionId;
    @c(a = "result")
    private boolean result;
    @c(a = "errorCode")
    private String errorCode;
    @c(a = "errorDescription")
    private String errorDescription;

    /**
     * The gateway id comes before the merchant id, the reverse of the order in
     * PaymentCallbackTask's params.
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
