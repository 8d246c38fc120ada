/*
 * Builds the JSON body for a flight booking from pieces set one at a time: the trips, the traveler
 * list (which also supplies the contact email and phone), the baggage surcharge for each leg and
 * the total amount. The constructor fixes the service class, the continuity flag, a one-element
 * segment list and an empty, growable baggage list. Callers fill in the rest through setters
 * before the object is serialized. PromoCodeRequest later reads the session, trips, contacts and
 * travelers back out of it.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Traveler;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Amount;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Journey;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Surcharge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookingRequest extends CredentialsRequest {

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("outboundTrip")
    private Journey outboundTrip;

    @SerializedName("roundTrip")
    private boolean roundTrip;

    @SerializedName("returnTrip")
    private Journey returnTrip;

    @SerializedName("paymentDetails")
    private Amount paymentDetails;

    @SerializedName("iccid")
    private String iccid;

    @SerializedName("phoneNumbers")
    private List<String> phoneNumbers;

    @SerializedName("email")
    private String email;

    @SerializedName("airTravelers")
    private List<Traveler> airTravelers;

    @SerializedName("continuityFare")
    private boolean continuityFare;

    @SerializedName("serviceClass")
    private String serviceClass;

    @SerializedName("baggagesInfo")
    private List<Surcharge> baggagesInfo;

    @SerializedName("flightSegmentRPHs")
    private List<String> flightSegmentRPHs;

    /**
     * flightSegmentRPHs is always the single value "1" and cannot be changed, because
     * Collections.singletonList is immutable. baggagesInfo must be a mutable ArrayList for the set
     * and add calls below to work.
     */
    public BookingRequest(boolean continuityFare, String serviceClass) {
        this.continuityFare = continuityFare;
        this.serviceClass = serviceClass;

        flightSegmentRPHs = Collections.singletonList("1");
        baggagesInfo = new ArrayList<>();
    }

    /**
     * roundTrip is only switched on here. A null returnTrip keeps the previous return trip and
     * flag, so a fresh request stays one-way.
     */
    public void setTrips(Journey outboundTrip, Journey returnTrip) {
        this.outboundTrip = outboundTrip;

        if (returnTrip != null) {
            roundTrip = true;
            this.returnTrip = returnTrip;
        }
    }

    // Replaces the baggage entry at the given slot, or inserts it when the slot does not exist yet
    public void setOutboundBaggage(Surcharge outboundBaggageBuild) {
        try {
            baggagesInfo.set(0, outboundBaggageBuild);
        } catch (IndexOutOfBoundsException e) {
            baggagesInfo.add(0, outboundBaggageBuild);
        }
    }

    /**
     * Index 1 is the return slot. add(1, ...) on an empty list throws, so setOutboundBaggage must
     * fill index 0 first.
     */
    public void setReturnBaggage(Surcharge returnBaggageBuild) {
        try {
            baggagesInfo.set(1, returnBaggageBuild);
        } catch (IndexOutOfBoundsException e) {
            baggagesInfo.add(1, returnBaggageBuild);
        }
    }

    // Amount as text with a decimal comma
    public String getFormattedAmount() {
        // setTotalAmount must have run first. For example, 12.5 becomes "12.5" and then "12,5".
        return Double.toString(paymentDetails.getAmount()).replace('.', ',');
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Journey getOutboundTrip() {
        return outboundTrip;
    }

    public Journey getReturnTrip() {
        return returnTrip;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getEmail() {
        return email;
    }

    public List<Traveler> getAirTravelers() {
        return airTravelers;
    }

    /**
     * The contact email and the single phone number come from the first traveler's session values,
     * so the list must not be empty.
     */
    public void setAirTravelers(List<Traveler> passengers) {
        airTravelers = passengers;

        email = passengers.get(0).getSessionEmail();
        phoneNumbers = Collections.singletonList(passengers.get(0).getSessionPhone());
    }

    public Amount getPaymentDetails() {
        return paymentDetails;
    }

    /**
     * Each call replaces paymentDetails with a new Amount that holds only the total.
     */
    public void setTotalAmount(double totalAmount) {
        paymentDetails = new Amount();
        paymentDetails.setAmount(totalAmount);
    }
}
