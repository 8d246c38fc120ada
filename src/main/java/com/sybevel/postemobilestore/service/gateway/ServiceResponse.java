package com.sybevel.postemobilestore.service.gateway;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common reply of the app gateway: {"success", "responseCode", "responseDescription"}. The canned
 * error strings errorServiceUnavailableJsonAppGW and errorTimeoutInfoJsonAppGW parse into it.
 */
public class ServiceResponse implements Serializable {

    @SerializedName("success")
    private boolean success;

    @SerializedName("responseCode")
    private String responseCode;

    @SerializedName("responseDescription")
    private String responseDescription;

    public ServiceResponse() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponseDescription() {
        return responseDescription;
    }

    public void setResponseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
    }

    /**
     * The gateway code of the reply, e.g. PM-APG-1003, or APP_001 for the canned errors.
     */
    public String getErrorCode() {
        return responseCode;
    }
}
