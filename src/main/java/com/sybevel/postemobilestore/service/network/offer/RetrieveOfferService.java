/*
 * Requests the subscriber's offer from the offer endpoint. sendRequest ignores its arguments and
 * builds a fresh UserSession that carries only the user data from createRequestInfo. It returns
 * the base task's response unchanged.
 */
package com.sybevel.postemobilestore.service.network.offer;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.network.offer.response.OfferResponse;
import com.sybevel.postemobilestore.service.session.UserSession;

public class RetrieveOfferService extends BaseRequestTask<UserSession, OfferResponse> {

    public RetrieveOfferService(FragmentActivity activity) {
        super(activity, true, true, false, "/AppGatewaySelfCareServices/RetrieveOfferService", OfferResponse.class);
    }

    @Override
    protected OfferResponse sendRequest(UserSession... params) {
        final UserSession request = new UserSession();
        request.setUserData(createRequestInfo());
        return super.sendRequest(request);
    }
}
