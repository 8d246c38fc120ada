/*
 * Refill inquiry request whose constructors each pick a different mix of service code, time range,
 * traffic type and paging. UserAccountData is attached later by RefillInquiryService, so it stays
 * null until the request is sent.
 */
package com.sybevel.postemobilestore.service.network.refill.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.balance.request.RequestInfo;
import com.sybevel.postemobilestore.service.model2.BillingAccountInfo;
import com.sybevel.postemobilestore.service.session.UserSession;

public class RefillInquiryRequest extends UserSession {

    @SerializedName("RequestInfo")
    private RequestInfo requestInfo;

    @SerializedName("TimeRange")
    private TimeRange timeRange;

    @SerializedName("TrafficType")
    private String trafficType;

    @SerializedName("PagingInfo")
    private PagingInfo pagingInfo;

    @SerializedName("UserAccountData")
    private BillingAccountInfo userAccountData;

    /**
     * Service code SC011 with only a date type, and paging of 100 from index 1.
     */
    public RefillInquiryRequest(Long dateType) {
        this.requestInfo = new RequestInfo("SC011");
        TimeRange localTimeRange = new TimeRange(dateType);
        PagingInfo localPagingInfo = new PagingInfo(100L, 1L);
        this.timeRange = localTimeRange;
        this.pagingInfo = localPagingInfo;
    }

    public RefillInquiryRequest(Long dateType, String startDate, String endDate) {
        TimeRange localTimeRange = new TimeRange(dateType);
        // Start and end days are applied only when dateType is 5; for any other value they are
        // ignored.
        if (localTimeRange.getDateType().equals(Long.valueOf(5L))) {
            localTimeRange.setStartDay(startDate);
            localTimeRange.setEndDay(endDate);
        }
        this.requestInfo = new RequestInfo("SC011");
        PagingInfo localPagingInfo = new PagingInfo(100L, 1L);
        this.timeRange = localTimeRange;
        this.pagingInfo = localPagingInfo;
    }

    /**
     * Uses the caller's service code, with no paging info and no explicit days.
     */
    public RefillInquiryRequest(String serviceCode, Long dateType) {
        TimeRange localTimeRange = new TimeRange(dateType);
        RequestInfo localRequestInfo = new RequestInfo(serviceCode);
        this.timeRange = localTimeRange;
        this.requestInfo = localRequestInfo;
    }

    public RefillInquiryRequest(String s, Long dateType, String startDate, String endDate) {
        // Only the code SC001 builds anything. Any other code leaves requestInfo and timeRange
        // null, and a null code throws NullPointerException.
        if (s.equals("SC001")) {
            TimeRange localTimeRange = new TimeRange(dateType);
            if (localTimeRange.getDateType().equals(Long.valueOf(5L))) {
                localTimeRange.setStartDay(startDate);
                localTimeRange.setEndDay(endDate);
            }

            this.requestInfo = new RequestInfo("SC001");
            this.timeRange = localTimeRange;
        }
    }

    /**
     * Traffic inquiry with no time range: callCenter and rowElement go into RequestInfo with a
     * null third argument, and paging is 100 from index 1.
     */
    public RefillInquiryRequest(String callCenter, String trafficType, Long rowElement) {
        RequestInfo localRequestInfo = new RequestInfo(callCenter, rowElement, null);
        this.trafficType = trafficType;
        this.pagingInfo = new PagingInfo(100L, 1L);
        this.requestInfo = localRequestInfo;
    }

    public RequestInfo getRequestInfo() {
        return this.requestInfo;
    }

    public void setUserAccountData(BillingAccountInfo paramBillingAccountInfo) {
        this.userAccountData = paramBillingAccountInfo;
    }

    public TimeRange getTimeRange() {
        return this.timeRange;
    }

}
