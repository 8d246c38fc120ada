/*
 * Returns customer data for the session's MSISDN. A copy cached through session.getConfig is
 * reused while under two hours old; otherwise the service is called. Only successful replies are
 * cached, stamped with the fetch time.
 */
package com.sybevel.postemobilestore.service.customer;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.model.customer.CustomerDataResponse;
import com.sybevel.postemobilestore.service.session.UserSession;

public class RetrieveCustomerDataTask extends BaseRequestTask<UserSession, CustomerDataResponse> {

    public RetrieveCustomerDataTask(FragmentActivity supportFragmentManager) {
        super(supportFragmentManager, true, true, false, "/AppGatewaySelfCareServices/RetrieveCustomerDataService", CustomerDataResponse.class);
    }

    @Override
    protected CustomerDataResponse sendRequest(UserSession... requests) {
        return fetchCustomerData(requests);
    }

    protected CustomerDataResponse fetchCustomerData(UserSession... requests) {
        // Built before the cache check but sent only on a cache miss.
        UserSession request = new UserSession();
        request.setUserData(createRequestInfo());
        CustomerDataResponse response = session.getConfig(session.getMsisdn());
        if (response != null) {
            // Age of the cached copy in milliseconds.
            long timestamp = System.currentTimeMillis() - response.getTimestamp();
            // The limit is 2 × 60 × 60 × 1000 = 7,200,000 ms; a copy exactly that old is still
            // reused, while one a millisecond older is refetched.
            if (timestamp > 2 * 60 * 60 * 1000) {
                response = null;
            }
        }

        if (response == null) {
            response = (CustomerDataResponse) super.sendRequest(request);
            // A failed reply is returned but not cached, so the next call asks the service again.
            if (response.isSuccessful()) {
                response.setTimestamp(System.currentTimeMillis());
                session.putConfig(session.getMsisdn(), response);
            }
        }

        return response;
    }
}
