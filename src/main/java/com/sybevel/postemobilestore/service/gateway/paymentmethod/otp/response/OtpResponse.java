package com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.response;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * Response to RequestOtpService.
 */
public class OtpResponse extends ServiceResponse {
    @c(a = "otpSessionId")
    private String otpSessionId;

    @c(a = "prefix")
    private String prefix;

    @c(a = "phoneNumber")
    private String phoneNumber;

    /**
     * This may be null if the response lacked it. The second RequestOtpRequest constructor throws
     * on a null previous session id.
     */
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
