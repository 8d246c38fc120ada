/*
 * Time window sent under TimeRange. DateType is always set at construction, while StartDay and
 * EndDay are set through setters only when needed; RefillInquiryRequest does so only for DateType
 * 5. Day is a serialized field with no setter here.
 */
package com.sybevel.postemobilestore.service.network.refill.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeRange implements Serializable {

    @SerializedName("StartDay")
    private String startDay;

    @SerializedName("EndDay")
    private String endDay;

    @SerializedName("Day")
    private String day;

    public Long getDateType() {
        return dateType;
    }

    @SerializedName("DateType")
    private Long dateType;

    public TimeRange(Long dateType) {
        this.dateType = dateType;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

}
