/*
 * Fetches the end zones for a ticket search through TsmRequestTask, which posts to the
 * retrieveEndZone path of the ticket proxy and parses the reply as a TrainSearchResponse. Before
 * any network call, the request is looked up in the session map shared through appConfig, so the
 * same search gets its earlier reply back.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.ticket;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.request.TrainSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.TrainSearchResponse;

public class EndZoneTask extends TsmRequestTask {

    protected EndZoneTask(FragmentActivity fragment, boolean authenticate, boolean reauthenticate) {
        super(fragment, authenticate, reauthenticate, "/TicketProxy/rest/ticket/retrieveEndZone", TrainSearchResponse.class);
    }

    @Override
    protected ServiceResponse doRequest(CredentialsRequest[] requests) {
        // The cast succeeds only when the array's runtime type is TrainSearchRequest[]; any other
        // CredentialsRequest array throws ClassCastException here.
        return fetchEndZone((TrainSearchRequest[]) requests);
    }

    // Responses are cached per request; failed responses are not cached.
    protected TrainSearchResponse fetchEndZone(TrainSearchRequest... requests) {
        // Only the first request serves as the key, so its equals and hashCode decide whether
        // there is a hit, and any further requests in the array play no part in the lookup.
        TrainSearchResponse response = (TrainSearchResponse) appConfig.getSessions().get(requests[0]);
        if (response == null) {
            response = (TrainSearchResponse) super.doRequest(requests);
            // The reply from super.doRequest is used without a null check, so it must always
            // return an object.
            if (!response.getError()) {
                appConfig.getSessions().put(requests[0], response);
            }
        }

        return response;
    }

}
