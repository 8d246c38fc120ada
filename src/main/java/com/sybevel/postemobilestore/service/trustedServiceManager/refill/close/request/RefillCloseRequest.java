package com.sybevel.postemobilestore.service.trustedServiceManager.refill.close.request;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

/**
 * Body for closeRefillProcess, added to whatever CredentialsRequest contributes.
 */
public class RefillCloseRequest extends CredentialsRequest {

    @c(a = "iccid")
    private String iccid;

    @c(a = "transactionId")
    private String transactionId;

    @c(a = "saveCardData")
    private boolean saveCardData;

    @c(a = "errorCode")
    private String errorCode;

    @c(a = "errorDescription")
    private String errorDescription;

    /**
     * No setters exist, so these values are fixed once built.
     */
    public RefillCloseRequest(String iccid, String transactionId, boolean saveCardData, String errorCode, String errorDescription) {
        this.iccid = iccid;
        this.transactionId = transactionId;
        this.saveCardData = saveCardData;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
