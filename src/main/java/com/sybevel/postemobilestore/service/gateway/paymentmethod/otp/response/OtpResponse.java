/*
 * Response to an OTP request that adds otpSessionId, prefix and phoneNumber to the ServiceResponse
 * fields. Each getter returns null when its key is missing from the JSON.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class OtpResponse extends ServiceResponse {
    @SerializedName("otpSessionId")
    private String otpSessionId;

    @SerializedName("prefix")
    private String prefix;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    public String getOtpSessionId() {
        return otpSessionId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPrefix() {
        return prefix;
    }
}
