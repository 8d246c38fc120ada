/*
 * Response of PIN verification. The remaining allowed PIN errors arrive as a string, and
 * VerifyPinTask parses it with Integer.parseInt, ignoring values that fail to parse.
 */
package com.sybevel.postemobilestore.service.gateway.vsim.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class VerifyPinResponse extends ServiceResponse {
    @SerializedName("pinErrorsAllowed")
    private String pinErrorsAllowed;

    public String getPinErrorsAllowed() {
        return this.pinErrorsAllowed;
    }

}
