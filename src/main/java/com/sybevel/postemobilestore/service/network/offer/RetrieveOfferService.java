package com.sybevel.postemobilestore.service.network.offer;

import android.support.v4.app.h;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.network.offer.response.OfferResponse;
import com.sybevel.postemobilestore.service.session.UserSession;

public class RetrieveOfferService extends BaseRequestTask<UserSession, OfferResponse> {

    public RetrieveOfferService(h activity) {
        super(activity, true, true, false, "/AppGatewaySelfCareServices/RetrieveOfferService", OfferResponse.class);
    }

    /**
     * The arguments are ignored. A new session carrying only the app credentials is sent, so
     * nothing the caller passes reaches the request.
     */
    @Override
    protected OfferResponse doInBackground(UserSession... params) {
        final UserSession request = new UserSession();
        request.setAppCredentials(createRequestInfo());
        return super.doInBackground(request);
    }
}
