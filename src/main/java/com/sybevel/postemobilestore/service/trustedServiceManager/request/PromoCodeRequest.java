/*
 * Builds a promo-code check from an existing BookingRequest, reading its session id, trips,
 * contacts and travelers when it is constructed.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Traveler;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Journey;

import java.util.ArrayList;
import java.util.List;

public class PromoCodeRequest extends CredentialsRequest {

    @SerializedName("promocodeValue")
    private String promocodeValue;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("trips")
    private List<Journey> trips;

    @SerializedName("phoneNumbers")
    private List<String> phoneNumbers;

    @SerializedName("email")
    private String email;

    @SerializedName("airTravelers")
    private List<Traveler> airTravelers;

    public PromoCodeRequest(String promocodeValue, BookingRequest bookingRequest) {
        this.promocodeValue = promocodeValue;
        sessionId = bookingRequest.getSessionId();

        // Only non-null trips are added, outbound first, so a one-way booking yields a one-element
        // list.
        trips = new ArrayList<>();

        if (bookingRequest.getOutboundTrip() != null) trips.add(bookingRequest.getOutboundTrip());
        if (bookingRequest.getReturnTrip() != null) trips.add(bookingRequest.getReturnTrip());

        // These lines assign the booking's list references rather than copies, so later edits to
        // those same lists show here too. Lists that the booking replaces after this constructor
        // runs do not show here.
        phoneNumbers = bookingRequest.getPhoneNumbers();
        email = bookingRequest.getEmail();
        airTravelers = bookingRequest.getAirTravelers();
    }
}
