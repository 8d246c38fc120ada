package com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A line identified by "codice", holding its runs from "elencoCorsePerLinea".
 */
public class RouteLine implements Serializable{

    /** The code. */
    @SerializedName("codice")
    private String code;

    /** The trips. */
    @SerializedName("elencoCorsePerLinea")
    private ArrayList<Journey> trips;

    /**
     * Instantiates a new RouteLine.
     */
    public RouteLine() {
        trips = new ArrayList<>();
    }

    /**
     * Gets the trips.
     *
     * @return the trips
     */
    public ArrayList<Journey> getTrips() {
        // Never returns null. The fallback list is new and not stored, so changes to it are lost.
        return trips == null ? new ArrayList<Journey>() : trips;
    }

    /**
     * Gets the code.
     *
     * @return the code
     */
    public String getCode() {
        return code;
    }
}
