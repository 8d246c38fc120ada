/*
 * Asks the ServiceManager for the identity cards that can be added. The request is built entirely
 * from the current session: transaction id, application id and a flag that is true when the
 * session is not registered.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.responses.SortedListResponse;

public class GetIdentityAvailableCardsTask extends ServiceManagerTask {

    public GetIdentityAvailableCardsTask(FragmentActivity activity) {
        super(activity, true, false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf retypes the Object[] as a String[], so a plain Object[] of strings works
        // here. A non-string element throws ArrayStoreException.
        return fetchIdentityAvailableCards(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    /**
     * Requests the identity cards available for the current transaction
     *
     * @return service response
     */
    protected ServiceResponse fetchIdentityAvailableCards(String... info) {


        // The info argument is never read. The last path segment is the negated registration flag,
        // so an unregistered session sends "true".
        ServiceResponse lastError = sendRequest(String.format("/ServiceManager/rest/securesimobject/getIdentityAvailableCards/transactionId/%s/%s/%s", session.getTransactionId(), session.getApplicationSession().getApplicationId(), !session.isRegistered()), session.getApplicationSession(),
                SortedListResponse.class);

        return lastError;
    }
}
