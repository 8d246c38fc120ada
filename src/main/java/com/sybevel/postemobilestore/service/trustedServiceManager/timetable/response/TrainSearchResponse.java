/*
 * Reply to a timetable search: the list of cities with regions from the "response" key, plus a
 * separate list of stop triples.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.util.ArrayList;

public class TrainSearchResponse extends ServiceResponse {

    /** The city regions. */
    @SerializedName("response")
    private ArrayList<CityRegions> responses;

    /**
     * No annotation is present, so Gson maps this field under its own name "items".
     */
    private ArrayList<StopTriple> items;

    /**
     * Instantiates a new TrainSearchResponse.
     */
    public TrainSearchResponse() {
        responses = new ArrayList<>();
        items = new ArrayList<>();
    }

    public ArrayList<CityRegions> getResponses() {
        return responses == null ? new ArrayList<CityRegions>() : responses;
    }

    /**
     * Unlike getResponses, this returns the field as it is with no null fallback.
     */
    public ArrayList<StopTriple> getItems() {
        return items;
    }
}
