/*
 * Configures a ServiceTask for the VerifyOtpService path. The reply type is plain ServiceResponse,
 * so no fields beyond the base ones are read.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.otp;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.otp.request.VerifyOtpRequest;

public class VerifyOtpService extends ServiceTask<VerifyOtpRequest, ServiceResponse> {
    /**
     * Uses the same flag values as RequestOtpService: true, false, false.
     */
    protected VerifyOtpService(FragmentActivity fragmentActivity) {
        super(fragmentActivity,
                true,
                false,
                false,
                "/AppGatewayPaymentMethodAssociationServices/VerifyOtpService",
                ServiceResponse.class);
    }
}
