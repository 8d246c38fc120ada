package com.sybevel.postemobilestore.service.gateway.invoke;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.TelegramPaymentRequest;
import com.sybevel.postemobilestore.service.model.RechargeLimitsResponse;

/**
 * Uses the base send and handleResponse unchanged. Only the endpoint path, response type and constructor
 * flags are set here.
 */
public class PostepayEvolutionVerifyPlafondService extends ServiceTask<TelegramPaymentRequest, RechargeLimitsResponse> {

    public PostepayEvolutionVerifyPlafondService(FragmentActivity activity) {
        super(activity, false, false, false,
                "/AppGatewayVirtualDistinctiveServices/InvokePostepayEvolutionVerifyPlafondService",
                RechargeLimitsResponse.class);
    }
}
