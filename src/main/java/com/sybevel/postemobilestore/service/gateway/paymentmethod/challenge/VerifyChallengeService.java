/*
 * Configures a ServiceTask for the VerifyChallengeService path under
 * AppGatewayPaymentMethodAssociationServices. It is typed to take a VerifyChallengeRequest and
 * produce a VerifyChallengeResponse.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.request.VerifyChallengeRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.response.VerifyChallengeResponse;

public class VerifyChallengeService extends ServiceTask<VerifyChallengeRequest, VerifyChallengeResponse> {
    /**
     * Protected, so only subclasses or code in this package can create it. It uses the same true,
     * false, false flags as RequestChallengeService, with VerifyChallengeResponse.class as the
     * reply type.
     */
    protected VerifyChallengeService(FragmentActivity fragmentActivity) {
        super(fragmentActivity,
                true,
                false,
                false,
                "/AppGatewayPaymentMethodAssociationServices/VerifyChallengeService",
                VerifyChallengeResponse.class);
    }
}
