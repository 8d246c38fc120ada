/*
 * Refill inquiry reply. Columns define the labels, and ListOfEvents holds rows whose cells
 * reference those columns by index; RefillInquiryService joins the two after parsing.
 * TrafficValues, SearchInfo and TotalEvents are taken straight from the JSON.
 */
package com.sybevel.postemobilestore.service.network.refill.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.d.msisdn.response.SearchInfo;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

import java.util.List;

public class RefillInquiryResponse extends ServiceResponse {

    @SerializedName("TotalEvents")
    private Long totalEvents;

    @SerializedName("SearchInfo")
    private SearchInfo searchInfo;

    @SerializedName("Columns")
    private List<ColumnHeader> columns;

    @SerializedName("ListOfEvents")
    private List<RefillRow> listOfEvents;

    @SerializedName("TrafficValues")
    private List<TrafficValue> trafficValues;

    /**
     * Not read from any annotated key; callers set it through setPageIndex.
     */
    private Long pageIndex;

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }

    public List<TrafficValue> getTrafficValues() {
        return trafficValues;
    }

    public Long getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Long pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<RefillRow> getListOfEvents() {
        return listOfEvents;
    }

    public List<ColumnHeader> getColumns() {
        return columns;
    }
}
