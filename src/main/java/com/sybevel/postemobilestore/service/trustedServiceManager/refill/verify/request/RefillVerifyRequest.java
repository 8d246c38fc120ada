package com.sybevel.postemobilestore.service.trustedServiceManager.refill.verify.request;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

/**
 * Body for verifyPaymentRefill; paymentOK carries the client-side outcome.
 */
public class RefillVerifyRequest extends CredentialsRequest {
    @c(a = "iccid")
    private String iccid;
    @c(a = "transactionId")
    private String transactionId;
    @c(a = "paymentOK")
    private boolean paymentOK;
    @c(a = "errorCode")
    private String errorCode;
    @c(a = "errorDescription")
    private String errorDescription;

    /**
     * No setters exist, so these values are fixed once built.
     */
    public RefillVerifyRequest(String iccid, String transactionId, boolean paymentOK, String errorCode, String errorDescription) {
        this.iccid = iccid;
        this.transactionId = transactionId;
        this.paymentOK = paymentOK;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
