/*
 * Status block that every ServiceResponse carries under BaseResponse; Status drives isSuccessful,
 * ResponseDescription feeds getDescription, and ErrorCode has no getter.
 */
package com.sybevel.postemobilestore.service.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseStatus implements Serializable {
    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("ResponseDescription")
    private String responseDescription;

    @SerializedName("Status")
    private String status;

    public String getResponseDescription() {
        return responseDescription;
    }

    public String getStatus() {
        return status;
    }
}
