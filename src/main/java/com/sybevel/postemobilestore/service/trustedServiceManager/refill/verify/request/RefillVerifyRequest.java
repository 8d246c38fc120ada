/*
 * Gson-serialized body of the refill verification call. It sends the SIM serial, transaction id,
 * whether the payment succeeded and any error code and description, on top of the
 * CredentialsRequest fields.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.refill.verify.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class RefillVerifyRequest extends CredentialsRequest {
    @SerializedName("iccid")
    private String iccid;
    @SerializedName("transactionId")
    private String transactionId;
    @SerializedName("paymentOK")
    private boolean paymentOK;
    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("errorDescription")
    private String errorDescription;

    /**
     * Stores all five values as given, with nothing checked or defaulted.
     */
    public RefillVerifyRequest(String iccid, String transactionId, boolean paymentOK, String errorCode, String errorDescription) {
        this.iccid = iccid;
        this.transactionId = transactionId;
        this.paymentOK = paymentOK;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
