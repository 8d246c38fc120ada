/*
 * Gson-mapped single flight leg with its airports, airline codes, raw date-time strings, flight
 * number and fare fields. Getters expose the leg for display. The three setters are written by
 * PricedItinerary.applyFlightDetails, which copies fare basis, pricing source and booking
 * designator from the chosen pricing option onto each segment of the first journey, so the
 * segments carry the selected fare.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightSegment implements Serializable {

    @SerializedName("departureAirport")
    private Airport departureAirport;

    @SerializedName("arrivalAirport")
    private Airport arrivalAirport;

    @SerializedName("marketingAirlineCode")
    private String marketingAirlineCode;

    @SerializedName("operatingAirlineCode")
    private String operatingAirlineCode;

    @SerializedName("operatingAirlineName")
    private String operatingAirlineName;

    @SerializedName("airEquipType")
    private String airEquipType;

    /**
     * Departure and arrival times stay as the server's strings; no parsing or time-zone handling
     * happens in this class.
     */
    @SerializedName("departureDateTime")
    private String departureDateTime;

    @SerializedName("arrivalDateTime")
    private String arrivalDateTime;

    @SerializedName("flightNumber")
    private String flightNumber;

    /**
     * resBookDesigCode and fareBasis have setters but no getters here, so inside this class they
     * are only written, by applyFlightDetails.
     */
    @SerializedName("resBookDesigCode")
    private String resBookDesigCode;

    @SerializedName("fareBasis")
    private String fareBasis;

    /**
     * Starts as the parsed value and is replaced by setPricingSource when a pricing option is
     * applied.
     */
    @SerializedName("pricingSource")
    private String pricingSource;

    /*
     * Getters
     */

    public Airport getDepartureAirport() {
        return departureAirport;
    }

    public Airport getArrivalAirport() {
        return arrivalAirport;
    }

    public String getMarketingAirlineCode() {
        return marketingAirlineCode;
    }

    public String getOperatingAirlineCode() {
        return operatingAirlineCode;
    }

    public String getOperatingAirlineName() {
        return operatingAirlineName;
    }

    public String getDepartureDateTime() {
        return departureDateTime;
    }

    public String getArrivalDateTime() {
        return arrivalDateTime;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public String getPricingSource() {
        return pricingSource;
    }

    /*
     * Setters
     */

    public void setFareBasis(String fareBasis) {
        this.fareBasis = fareBasis;
    }

    public void setPricingSource(String pricingSource) {
        this.pricingSource = pricingSource;
    }

    public void setResBookDesigCode(String resBookDesigCode) {
        this.resBookDesigCode = resBookDesigCode;
    }

}
