/*
 * Requests the subscription list from CredentialsRequest input using the base send and
 * handleResponse unchanged. Only the endpoint path, SubscriptionListResponse type and constructor
 * flags are set here, with the second flag fixed to true.
 */
package com.sybevel.postemobilestore.service.gateway.invoke;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.model.SubscriptionListResponse;

public class SubscriptionStatusService extends ServiceTask<CredentialsRequest, SubscriptionListResponse> {

    public SubscriptionStatusService(FragmentActivity activity) {
        super(activity, true, true, false, "/AppGatewayVirtualDistinctiveServices/InvokeSubscriptionStatusService",
                SubscriptionListResponse.class);
    }
}
