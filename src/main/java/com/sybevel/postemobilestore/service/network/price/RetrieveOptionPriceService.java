/*
 * Requests an option's price from the option price endpoint, reusing the activation request and
 * response types. sendRequest takes the first ActivationRequest, attaches user data from
 * createRequestInfo and returns the base task's response unchanged.
 */
package com.sybevel.postemobilestore.service.network.price;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.rpc.activation.request.ActivationRequest;
import com.sybevel.postemobilestore.service.rpc.activation.response.ActivationResponse;

public class RetrieveOptionPriceService extends BaseRequestTask<ActivationRequest, ActivationResponse> {

    public RetrieveOptionPriceService(FragmentActivity context) {
        super(context, true, true, false, "/AppGatewaySelfCareServices/RetrieveOptionPriceService", ActivationResponse.class);
    }

    @Override
    protected ActivationResponse sendRequest(ActivationRequest... params) {
        // Any request after the first is ignored.
        final ActivationRequest request = params[0];
        request.setUserData(createRequestInfo());
        return super.sendRequest(request);
    }
}
