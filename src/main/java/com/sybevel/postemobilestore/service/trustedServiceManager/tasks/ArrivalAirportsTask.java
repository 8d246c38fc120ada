/*
 * Fetches the arrival options for an airport selection and caches each successful result in
 * appConfig, keyed by that selection.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.OptionsResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.AirportSelection;

public class ArrivalAirportsTask extends TsmRequestTask<AirportSelection, OptionsResponse> {

    protected ArrivalAirportsTask(FragmentActivity activity, boolean showDialog, boolean cancelable) {
        super(activity, showDialog, cancelable, "/Meridiana/rest/meridiana/retrieveArrivalAirports", OptionsResponse.class);
    }

    @Override
    protected OptionsResponse doRequest(AirportSelection... requests) {
        OptionsResponse response = appConfig.getOptions(requests[0]);

        if (response == null) {
            response = super.doRequest(requests);
            if (!response.getError()) {
                appConfig.setOptions(requests[0], response);
            }
        }

        return response;
    }

}
