/*
 * Request body for a train timetable search, sent with its inherited credentials fields. The
 * constructors fill the start date and optionally the start and end zones; nothing here sets
 * endDate, and roundTrip always starts false. equals and hashCode cover the same five fields
 * declared here and nothing inherited.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.timetable.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class TrainSearchRequest extends CredentialsRequest {

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("startZone")
    private String startZone;

    @SerializedName("endZone")
    private String endZone;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("roundTrip")
    private boolean roundTrip;

    /**
     * Every constructor sets roundTrip to false, so true can only come from outside this class.
     */
    public TrainSearchRequest(String startDate) {
        this.startDate = startDate;
        this.roundTrip = false;
    }

    public TrainSearchRequest(String startDate, String startZone) {
        this.startDate = startDate;
        this.startZone = startZone;
        this.roundTrip = false;
    }

    public TrainSearchRequest(String startDate, String startZone, String endZone) {
        this.startDate = startDate;
        this.startZone = startZone;
        this.endZone = endZone;
        this.roundTrip = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof accepts subclasses, so a subclass instance can equal this one when the five
        // fields match.
        if (!(o instanceof TrainSearchRequest)) return false;

        TrainSearchRequest that = (TrainSearchRequest) o;

        if (roundTrip != that.roundTrip) return false;
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null)
            return false;
        if (startZone != null ? !startZone.equals(that.startZone) : that.startZone != null)
            return false;
        if (endZone != null ? !endZone.equals(that.endZone) : that.endZone != null) return false;
        // Uses the same null-safe test as the lines above: two null endDates count as equal.
        return !(endDate != null ? !endDate.equals(that.endDate) : that.endDate != null);

    }

    @Override
    public int hashCode() {
        // All-null fields with roundTrip false give 0, and with only roundTrip true give 1.
        int result = startDate != null ? startDate.hashCode() : 0;
        result = 31 * result + (startZone != null ? startZone.hashCode() : 0);
        result = 31 * result + (endZone != null ? endZone.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (roundTrip ? 1 : 0);
        return result;
    }
}
