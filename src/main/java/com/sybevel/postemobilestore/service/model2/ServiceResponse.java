/*
 * Base of the service replies, deriving success and a description text from the BaseResponse
 * block.
 */
package com.sybevel.postemobilestore.service.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceResponse implements Serializable {
    @SerializedName("BaseResponse")
    protected ResponseStatus baseResponse;

    /**
     * Case-insensitive: "ok", "OK" and "True" all count as success, while any other status, for
     * example "KO", does not.
     */
    public boolean isSuccessful() {
        return baseResponse.getStatus().equalsIgnoreCase("OK") || baseResponse.getStatus().equalsIgnoreCase("true");
    }

    public String getDescription() {
        return baseResponse.getResponseDescription();
    }
}
