/*
 * Configures a ServiceTask for the RequestChallengeService path under
 * AppGatewayPaymentMethodAssociationServices. It is typed to take a RequestChallengeRequest and
 * produce a RequestChallengeResponse.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.request.RequestChallengeRequest;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.challenge.response.RequestChallengeResponse;

public class RequestChallengeService extends ServiceTask<RequestChallengeRequest, RequestChallengeResponse> {
    /**
     * Protected, so only subclasses or code in this package can create it. The three flags are
     * fixed at true, false, false, and RequestChallengeResponse.class is handed to ServiceTask as
     * the reply type.
     */
    protected RequestChallengeService(FragmentActivity fragmentActivity) {
        super(fragmentActivity,
                true,
                false,
                false,
                "/AppGatewayPaymentMethodAssociationServices/RequestChallengeService",
                RequestChallengeResponse.class);
    }
}
