/*
 * Configures a ServiceTask for the RequestOtpService path, typed to take a RequestOtpRequest and
 * yield an OtpResponse. The otpSessionId, prefix and phoneNumber keys of OtpResponse also appear
 * in VerifyOtpRequest.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.otp;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.request.RequestOtpRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.response.OtpResponse;

public class RequestOtpService extends ServiceTask<RequestOtpRequest, OtpResponse> {
    /**
     * Fixed flags true, false, false. The constructor is protected, so only subclasses or
     * same-package code can create it.
     */
    protected RequestOtpService(FragmentActivity fragmentActivity) {
        super(fragmentActivity,
                true,
                false,
                false,
                "/AppGatewayPaymentMethodAssociationServices/RequestOtpService",
                OtpResponse.class);
    }
}
