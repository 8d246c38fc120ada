/*
 * Posts a FlightSearchRequest to the endpoint that returns flights or alternative dates, and
 * parses the reply as a CalendarResponse. All behavior is inherited from TsmRequestTask; the
 * constructor only fixes the path and response type.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.tasks;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.request.FlightSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.response.CalendarResponse;

public class FlightSearchTask extends TsmRequestTask<FlightSearchRequest, CalendarResponse> {

    protected FlightSearchTask(FragmentActivity activity, boolean showDialog, boolean cancelable) {
        super(activity, showDialog, cancelable, "/Meridiana/rest/meridiana/retrieveFlightsOrAlternativeDates", CalendarResponse.class);
    }

}
