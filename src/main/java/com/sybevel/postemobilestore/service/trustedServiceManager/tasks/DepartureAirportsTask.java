/*
 * Fetches the departure airport list once and keeps it in appConfig for later calls.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.AirportListResponse;

public class DepartureAirportsTask extends TsmRequestTask<CredentialsRequest, AirportListResponse> {

    protected DepartureAirportsTask(FragmentActivity activity, boolean showDialog, boolean cancelable) {
        super(activity, showDialog, cancelable, "/Meridiana/rest/meridiana/retrieveDepartureAirports", AirportListResponse.class);
    }

    @Override
    protected AirportListResponse doRequest(CredentialsRequest... requests) {
        AirportListResponse response = appConfig.getCallback();

        if (response == null) {
            response = super.doRequest(requests);
            if (!response.getError()) {
                appConfig.setCallback(response);
            }
        }

        return response;
    }

}
