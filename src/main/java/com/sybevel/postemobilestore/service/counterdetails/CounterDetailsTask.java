/*
 * Fetches the details of one usage counter. The task attaches user data to the caller's request
 * and sends it through the base task. On a successful reply it indexes the returned CounterDetail
 * list by detail name in the response's map and copies the request's counter name into the
 * response's resourceName. Callers then read values through getDetailsByName() instead of walking
 * the list.
 */
package com.sybevel.postemobilestore.service.counterdetails;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.counterdetails.request.CounterDetailsRequest;
import com.sybevel.postemobilestore.service.counterdetails.response.CounterDetail;
import com.sybevel.postemobilestore.service.counterdetails.response.CounterDetailsResponse;

import java.util.List;

public class CounterDetailsTask extends BaseRequestTask<CounterDetailsRequest, CounterDetailsResponse> {
    public CounterDetailsTask(FragmentActivity activity) {
        super(activity, true, true, false, "/AppGatewaySelfCareServices/CounterDetailsService", CounterDetailsResponse.class);
    }

    @Override
    protected CounterDetailsResponse sendRequest(CounterDetailsRequest... _request) {
        CounterDetailsResponse response = null;

        CounterDetailsRequest _counterDetailsRequest = _request[0];
        _counterDetailsRequest.setUserData(createRequestInfo());
        response = super.sendRequest(_counterDetailsRequest);
        // Indexing only runs for a successful reply; otherwise the map stays empty and
        // resourceName stays unset.
        if (response.isSuccessful()) {
            List<CounterDetail> counterDetails = response.getCounterDetails();
            if (counterDetails != null) {
                for (CounterDetail counterDetail : counterDetails) {
                    // A repeated detail name overwrites the earlier entry, so the last one in list
                    // order wins.
                    response.getDetailsByName().put(counterDetail.getDetailName(), counterDetail.getDetailValue());
                }
            }
            response.setResourceName(_counterDetailsRequest.getCounterName());
        }
        return response;
    }
}
