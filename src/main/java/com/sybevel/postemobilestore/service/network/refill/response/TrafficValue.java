package com.sybevel.postemobilestore.service.network.refill.response;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.d.msisdn.response.SearchInfo;

import java.io.Serializable;

/**
 * The three annotated fields match the response names. searchInfo below is not annotated.
 */
public class TrafficValue implements Serializable {

    @c(a = "TrafficType")
    private String trafficType;

    @c(a = "TrafficValue")
    private String trafficValue;

    @c(a = "RowIndex")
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

    /**
     * Filled only through setSearchInfo.
     */
    private SearchInfo searchInfo;

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }

    public void setSearchInfo(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }
}
