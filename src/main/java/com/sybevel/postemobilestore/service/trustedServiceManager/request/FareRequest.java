/*
 * Request body for pricing a chosen itinerary. The constructor keeps the outbound PricedItinerary
 * and sends the first journey of its air itinerary as outboundTrip. setReturnItinerary does the
 * same for the return leg and marks the request as a round trip. Passengers, session id and
 * continuity flag pass straight through, and the service class is derived from a business flag.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Journey;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Passenger;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PricedItinerary;

import java.util.List;

public class FareRequest extends CredentialsRequest {

    @SerializedName("outboundTrip")
    private Journey outboundTrip;

    @SerializedName("roundTrip")
    private boolean roundTrip;

    @SerializedName("returnTrip")
    private Journey returnTrip;

    @SerializedName("passengersInformations")
    private List<Passenger> passengersInformations;

    @SerializedName("serviceClass")
    private String serviceClass;

    @SerializedName("continuityFare")
    private boolean continuityFare;

    @SerializedName("sessionId")
    private String sessionId;

    private PricedItinerary outboundItinerary;

    private PricedItinerary returnItinerary;

    public FareRequest(List<Passenger> passengers, boolean continuityFare, boolean businessClassSelected, String sessionId, PricedItinerary outboundItinerary) {
        passengersInformations = passengers;

        this.continuityFare = continuityFare;
        // Business class maps to "C"; anything else maps to "Y".
        serviceClass = businessClassSelected ? "C" : "Y";

        this.sessionId = sessionId;
        this.outboundItinerary = outboundItinerary;
        // outboundItinerary must be non-null and must have an air itinerary, or this line throws.
        this.outboundTrip = outboundItinerary.getAirItinerary().getFirstJourney();
    }

    public void setReturnItinerary(PricedItinerary returnItinerary) {
        this.returnItinerary = returnItinerary;
        roundTrip = true;
        returnTrip = returnItinerary.getAirItinerary().getFirstJourney();
    }

    public Journey getOutboundTrip() {
        return outboundTrip;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Journey getReturnTrip() {
        return returnTrip;
    }

    public PricedItinerary getOutboundItinerary() {
        return outboundItinerary;
    }

    public PricedItinerary getReturnItinerary() {
        return returnItinerary;
    }
}
