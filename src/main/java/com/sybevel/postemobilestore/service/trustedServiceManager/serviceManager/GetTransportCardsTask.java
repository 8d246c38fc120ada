/*
 * Asks the TSM, on a background thread, for the transport cards that can be added, and reads the
 * reply as SortedListResponse.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.responses.SortedListResponse;

/**
 * Requests the transport cards available for the current transaction and application session.
 */
public class GetTransportCardsTask extends ServiceManagerTask {

    public GetTransportCardsTask(FragmentActivity activity) {
        // Shows progress, and the user can't cancel the request.
        super(activity, true, false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchTransportCards();
    }

    protected ServiceResponse fetchTransportCards() {
        // The path carries the SIM serial as transaction id, then the application id, then the
        // negated login state. A logged-in user sends false and a guest sends true. The
        // application session is posted as the body.
        return sendRequest(String.format("/ServiceManager/rest/securesimobject/getTransportAvailableCards/transactionId/%s/%s/%s", session.getTransactionId(), session.getApplicationSession().getApplicationId(), !session.isRegistered()),
                session.getApplicationSession(), SortedListResponse.class);
    }
}
