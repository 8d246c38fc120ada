/*
 * Common base for the envelope replies here. It adds to ServiceResponse a sync result, an
 * encrypted flag, a count of allowed PIN errors, a transaction id and a string payload.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class ResponseEnvelope
        extends ServiceResponse {

    @SerializedName("synchResult")
    private boolean syncSucceeded;
    @SerializedName("encrypted")
    private boolean encrypted;
    @SerializedName("pinErrorsAllowed")
    private int pinErrorsAllowed;
    @SerializedName("transactionId")
    private String transactionId;



    @SerializedName("responsePayload")
    private String responsePayload;

    public String getResponsePayload() {
        return responsePayload;
    }

    /**
     * The payload and the encrypted flag are the only envelope fields with setters, so a caller
     * can replace the payload text and update the flag after deserialization.
     */
    public void setResponsePayload(String responsePayload) {
        this.responsePayload = responsePayload;
    }

    public boolean isSyncSucceeded() {
        return syncSucceeded;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
