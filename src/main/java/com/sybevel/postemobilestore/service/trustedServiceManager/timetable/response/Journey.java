/*
 * Gson model of one scheduled run: its code, description, departure date and time, and its list of
 * stop triples. JSON keys are Italian names mapped onto English fields.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Journey implements Serializable {

    @SerializedName("codice")
    private String code;

    @SerializedName("descrizione")
    private String description;

    @SerializedName("dataPartenza")
    private String departureDate;

    @SerializedName("oraPartenza")
    private String departureTime;

    @SerializedName("poliCoppiaCorsa")
    private ArrayList<StopTriple> trips;

    public Journey() {
        trips = new ArrayList<>();
    }
    
    public String getDepartureDate() {
        return departureDate;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the field as it is, without the null-to-empty fallback used in Region and
     * CityRegions.
     */
    public ArrayList<StopTriple> getTrips() {
        return trips;
    }
}
