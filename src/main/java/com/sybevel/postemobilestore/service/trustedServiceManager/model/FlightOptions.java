/*
 * Gson-mapped route option holding a departure and arrival airport pair, route flags and airline
 * data. As an AirportHolder it stands for its arrival airport, and toString shows the arrival
 * airport's name, so a list of options displays destinations. Several parsed strings and the
 * special-request flag have no getter here.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightOptions implements AirportHolder, Serializable {

    @SerializedName("departureAirport")
    private Airport departureAirport;

    @SerializedName("arrivalAirport")
    private Airport arrivalAirport;

    @SerializedName("specialReqAvailable")
    private boolean specialReqAvailable;

    @SerializedName("continuityFare")
    private boolean continuityFare;

    @SerializedName("businessClassAvailable")
    private boolean businessClassAvailable;

    @SerializedName("mandatoryRoundTrip")
    private boolean mandatoryRoundTrip;

    @SerializedName("secureFlight")
    private boolean secureFlight;

    @SerializedName("marketingAirlineCode")
    private String marketingAirlineCode;

    @SerializedName("haul")
    private String haul;

    @SerializedName("options")
    private String options;

    @SerializedName("options2")
    private String options2;

    @SerializedName("zanoxCID")
    private String zanoxCid;

    @Override
    public String toString() {
        // Delegates to Airport.toString, so the text is the arrival airport's name. The call
        // dereferences arrivalAirport, so an option parsed without that key throws
        // NullPointerException.
        return getArrivalAirport().toString();
    }

    public Airport getDepartureAirport() {
        return departureAirport;
    }

    public Airport getArrivalAirport() {
        return arrivalAirport;
    }

    public boolean isContinuityFare() {
        return continuityFare;
    }

    public boolean isBusinessClassAvailable() {
        return businessClassAvailable;
    }

    public boolean isMandatoryRoundTrip() {
        return mandatoryRoundTrip;
    }

    public boolean isSecureFlight() {
        return secureFlight;
    }

    /**
     * The arrival airport, not the departure airport, is what AirportHolder callers receive.
     */
    @Override
    public Airport getAirport() {
        return getArrivalAirport();
    }

}
