/*
 * Turns the search inputs into the flight-search body. Dates are formatted as local date-time
 * strings, and the business flag becomes a "C" or "Y" service class. The three passenger counts
 * become a list with one entry for each type that has a positive count. The raw business and
 * flexible-date flags are kept as well, and the getters and the two date setters let callers read
 * or rewrite the prepared values before sending.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Airport;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Passenger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FlightSearchRequest extends CredentialsRequest {

    /**
     * One formatter is shared by every instance. It uses the default locale and time zone, and its
     * pattern has no zone, so the text takes the shape yyyy-MM-ddTHH:mm:ss.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    @SerializedName("departureAirport")
    private Airport departureAirport;

    @SerializedName("arrivalAirport")
    private Airport arrivalAirport;

    @SerializedName("departureDateTime")
    private String departureDateTime;

    @SerializedName("departureRoundTripDateTime")
    private String departureRoundTripDateTime;

    @SerializedName("passengersInformations")
    private List<Passenger> passengersInformations;

    @SerializedName("serviceClass")
    private String serviceClass;

    private boolean businessClass, flexibleDates;

    @SerializedName("roundTrip")
    private boolean roundTrip;

    @SerializedName("continuityFare")
    private boolean continuityFare;

    @SerializedName("showOnlyDirectFly")
    private boolean showOnlyDirectFly;

    public FlightSearchRequest(Airport departureAirport, Airport arrivalAirport, Date departureDate, Date returnDate, boolean businessClass, boolean continuityFare, boolean roundTrip, boolean onlyDirect, int adultsCount, int childrenCount, int infantCount, boolean flexibleDates) {
        this.flexibleDates = flexibleDates;

        this.departureAirport = departureAirport;
        this.arrivalAirport = arrivalAirport;
        // A null date leaves the matching string field null instead of being formatted.
        if (departureDate != null) this.departureDateTime = DATE_FORMAT.format(departureDate);
        if (returnDate != null) this.departureRoundTripDateTime = DATE_FORMAT.format(returnDate);

        this.businessClass = businessClass;
        serviceClass = businessClass ? "C" : "Y";

        this.continuityFare = continuityFare;
        this.roundTrip = roundTrip;
        this.showOnlyDirectFly = onlyDirect;

        // Entries are added in the order ADT, CHD, INF, and zero or negative counts are skipped.
        // For example, 2 adults, 0 children and 1 infant give [ADT 2, INF 1], while all zeros give
        // an empty list.
        passengersInformations = new ArrayList<>();

        if (adultsCount > 0) {
            passengersInformations.add(new Passenger("ADT", adultsCount));
        }

        if (childrenCount > 0) {
            passengersInformations.add(new Passenger("CHD", childrenCount));
        }

        if (infantCount > 0) {
            passengersInformations.add(new Passenger("INF", infantCount));
        }
    }

    public Airport getDepartureAirport() {
        return departureAirport;
    }

    public Airport getArrivalAirport() {
        return arrivalAirport;
    }

    public String getDepartureDateTime() {
        return departureDateTime;
    }

    public String getDepartureRoundTripDateTime() {
        return departureRoundTripDateTime;
    }

    public boolean isContinuityFare() {
        return continuityFare;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }

    public List<Passenger> getPassengersInformations() {
        return passengersInformations;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public boolean isBusinessClass() {
        return businessClass;
    }

    public boolean isFlexibleDates() {
        return flexibleDates;
    }

    /**
     * These setters overwrite the strings directly, so values set here do not go through
     * DATE_FORMAT.
     */
    public void setDepartureRoundTripDateTime(String departureRoundTripDateTime) {
        this.departureRoundTripDateTime = departureRoundTripDateTime;
    }

    public void setDepartureDateTime(String departureDateTime) {
        this.departureDateTime = departureDateTime;
    }
}
