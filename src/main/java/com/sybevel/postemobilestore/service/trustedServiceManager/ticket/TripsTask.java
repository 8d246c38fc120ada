/*
 * Retrieves trips for a ticket search through TsmRequestTask, which posts to the retrieveTrips
 * path and parses the reply as a TrainSearchResponse. Unlike the zone tasks, it always calls the
 * network and stores nothing in the session map. After a reply that is not an error, it walks the
 * nested tree of city regions, regions, route lines, journeys and stop triples, and turns it into
 * the flat items list that callers read.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.ticket;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.request.TrainSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.CityRegions;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.Journey;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.RouteLine;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.Region;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.StopTriple;
import com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response.TrainSearchResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.TravelSearchRequest;

public class TripsTask extends TsmRequestTask {

    protected TripsTask(FragmentActivity fragment, boolean authenticate, boolean reauthenticate) {
        super(fragment, authenticate, reauthenticate, "/TicketProxy/rest/ticket/retrieveTrips", TrainSearchResponse.class);
    }

    @Override
    protected ServiceResponse doRequest(CredentialsRequest[] requests) {
        // The requests must be a real TrainSearchRequest[] array, or this cast throws.
        return fetchTrips((TrainSearchRequest[]) requests);
    }

    // Flattens the nested trips into the response items, attaching the travel data to each one.
    protected TrainSearchResponse fetchTrips(TrainSearchRequest... requests) {
        TrainSearchResponse response = (TrainSearchResponse) super.doRequest(requests);
        // An error reply is returned as it came, with nothing added to its items.
        if (!response.getError()) {
            // Every level of the tree must be non-null, since each loop calls its getter with no
            // check.
            for (CityRegions trainItem : response.getResponses()) {
                for (Region region : trainItem.getRegions()) {
                    for (RouteLine routeLine : region.getLines()) {
                        for (Journey journey : routeLine.getTrips()) {
                            for (StopTriple stopTriple : journey.getTrips()) {
                                // Each stop triple gets its own TravelSearchRequest, built from
                                // the departure date of its journey, its first item, the route
                                // line code, the journey code, the codes of its second and third
                                // items and the region environment, so it can later start a travel
                                // search without its parents.
                                stopTriple.setAdditionalData(new TravelSearchRequest(
                                        journey.getDepartureDate(),
                                        stopTriple.getItem1(),
                                        routeLine.getCode(),
                                        journey.getCode(),
                                        stopTriple.getItem2().getCode(),
                                        stopTriple.getItem3().getCode(),
                                        region.getEnvironment()
                                ));
                                // Items are appended in tree order after any items already in the
                                // list. For example, two regions, each with one line holding two
                                // journeys of three triples, add 12 items.
                                response.getItems().add(stopTriple);
                            }
                        }
                    }
                }
            }
        }

        return response;
    }

}
