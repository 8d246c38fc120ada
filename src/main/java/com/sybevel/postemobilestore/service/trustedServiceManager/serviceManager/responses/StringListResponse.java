/*
 * Gson-mapped reply whose JSON "response" array of strings is exposed unchanged through getValues,
 * and is null when absent.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.responses;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.util.List;

public class StringListResponse extends ServiceResponse {

    @SerializedName("response")
    private List<String> values;

    public List<String> getValues() {
        return values;
    }
}
