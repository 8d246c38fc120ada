/*
 * Response from activation services; besides the ServiceResponse fields, Gson fills activationInfo
 * from the ActivationInfo key, and it stays null when the key is absent.
 */
package com.sybevel.postemobilestore.service.rpc.activation.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

/**
 * Stores a response from activation services
 */
public class ActivationResponse extends ServiceResponse {

    @SerializedName("ActivationInfo")
    private ActivationInfo activationInfo;

    public ActivationInfo getActivationInfo() {
        return activationInfo;
    }
}
