/*
 * Gson-mapped itinerary holding the list of journeys (JSON "originDestinationOptions"), the
 * service class, a continuity-fare value kept as a string, and a session id.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Itinerary implements Serializable {

    @SerializedName("originDestinationOptions")
    private List<Journey> originDestinationOptions;

    @SerializedName("serviceClass")
    private String serviceClass;

    @SerializedName("continuityFare")
    private String continuityFare;

    @SerializedName("sessionID")
    private String sessionId;

    /*
     * Getters
     */

    public Journey getFirstJourney() {
        // Needs at least one journey: an empty list throws IndexOutOfBoundsException, and a
        // missing key leaves the list null.
        return originDestinationOptions.get(0);
    }

    public List<Journey> getJourneys() {
        return originDestinationOptions;
    }

    public String getSessionId() {
        return sessionId;
    }

}
