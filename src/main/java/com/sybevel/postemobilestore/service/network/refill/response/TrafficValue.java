/*
 * Traffic entry from a refill inquiry reply, giving a TrafficType, its value as a string and the
 * RowIndex of the row it belongs to.
 */
package com.sybevel.postemobilestore.service.network.refill.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.d.msisdn.response.SearchInfo;

import java.io.Serializable;

public class TrafficValue implements Serializable {

    @SerializedName("TrafficType")
    private String trafficType;

    @SerializedName("TrafficValue")
    private String trafficValue;

    @SerializedName("RowIndex")
    private Long rowIndex;

    public String getTrafficType() {
        return trafficType;
    }

    public String getTrafficValue() {
        return trafficValue;
    }

    public Long getRowIndex() {
        return rowIndex;
    }

    private SearchInfo searchInfo;

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }

    public void setSearchInfo(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }
}
