/*
 * Gson-serialized body of the refill close call. It adds the SIM serial, transaction id, the
 * card-saving choice and error details to the fields CredentialsRequest contributes.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.refill.close.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class RefillCloseRequest extends CredentialsRequest {

    @SerializedName("iccid")
    private String iccid;

    @SerializedName("transactionId")
    private String transactionId;

    /**
     * Primitive flag, so the body carries false unless the caller passes true.
     */
    @SerializedName("saveCardData")
    private boolean saveCardData;

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorDescription")
    private String errorDescription;

    /**
     * Stores all five values as given; the error code and description are not checked and may be
     * empty or null.
     */
    public RefillCloseRequest(String iccid, String transactionId, boolean saveCardData, String errorCode, String errorDescription) {
        this.iccid = iccid;
        this.transactionId = transactionId;
        this.saveCardData = saveCardData;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
