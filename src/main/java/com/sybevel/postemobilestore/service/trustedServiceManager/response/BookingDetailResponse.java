/*
 * Parses the details of a booking from the "response" list: its itinerary, price, travelers and
 * issued tickets. getFirstBooking exposes only the first entry. BookingDetail mixes fields read
 * from JSON with fields that have no @SerializedName and come with setters: status text, remarks,
 * passenger counts, confirmation, and the per-leg pricing and baggage data.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Traveler;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Itinerary;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.PricingInfo;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Ticket;

import java.io.Serializable;
import java.util.List;

public class BookingDetailResponse extends ServiceResponse {

    @SerializedName("response")
    private List<BookingDetail> bookings;

    /**
     * Throws IndexOutOfBoundsException when the list is empty and NullPointerException when the
     * key was absent.
     */
    public BookingDetail getFirstBooking() {
        return bookings.get(0);
    }

    public class BookingDetail implements Serializable {

        /**
         * The JSON "id" value lands in detailId.
         */
        @SerializedName("id")
        private String detailId;

        @SerializedName("sessionId")
        private String sessionId;

        @SerializedName("bookingId")
        private String bookingId;

        @SerializedName("email")
        private String email;

        /**
         * emissionDate stays the raw string the service sent; nothing here parses it.
         */
        @SerializedName("emissionDate")
        private String emissionDate;

        @SerializedName("airItineraryType")
        private Itinerary airItineraryType;

        @SerializedName("priceInfo")
        private PricingInfo priceInfo;

        @SerializedName("airTravelers")
        private List<Traveler> airTravelers;

        @SerializedName("ticketInformationList")
        private List<Ticket> ticketInformationList;

        private String remarks, statusText;

        /**
         * Callers set the passenger and infant counts separately; nothing here derives them from
         * airTravelers.
         */
        private int passengerCount, infantCount;

        /**
         * confirmed stays false until setConfirmed runs.
         */
        private boolean confirmed;

        /** Copied from the TicketRequest by TicketDetailsTask. */
        private String pricingSourceOutbound, pricingSourceReturn;

        /**
         * The baggage counts and roundTrip mirror the TicketRequest fields of the same names, and
         * like the pricing sources they have only setters here.
         */
        private int baggagesOutbound, baggagesReturn;

        private boolean roundTrip;

        public String getDetailId() {
            return detailId;
        }

        public Itinerary getAirItineraryType() {
            return airItineraryType;
        }

        public List<Traveler> getAirTravelers() {
            return airTravelers;
        }

        public List<Ticket> getTicketInformationList() {
            return ticketInformationList;
        }

        public int getInfantCount() {
            return infantCount;
        }

        public void setInfantCount(int infantCount) {
            this.infantCount = infantCount;
        }

        public int getPassengerCount() {
            return passengerCount;
        }

        public void setPassengerCount(int passengerCount) {
            this.passengerCount = passengerCount;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        public void setConfirmed(boolean confirmed) {
            this.confirmed = confirmed;
        }

        public void setPricingSourceOutbound(String pricingSourceOutbound) {
            this.pricingSourceOutbound = pricingSourceOutbound;
        }

        public void setPricingSourceReturn(String pricingSourceReturn) {
            this.pricingSourceReturn = pricingSourceReturn;
        }

        public void setBaggagesOutbound(int baggagesOutbound) {
            this.baggagesOutbound = baggagesOutbound;
        }

        public void setBaggagesReturn(int baggagesReturn) {
            this.baggagesReturn = baggagesReturn;
        }

        public void setRoundTrip(boolean roundTrip) {
            this.roundTrip = roundTrip;
        }
    }
}
