/*
 * Tariff plan request body. It holds a RequestInfo under RequestInfo and a fixed PagingInfo asking
 * for 100 results from 1, which cannot change because it is private with no setter.
 */
package com.sybevel.postemobilestore.service.rpc.tariffplan.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.balance.request.RequestInfo;
import com.sybevel.postemobilestore.service.rpc.postselling.request.PagingInfo;
import com.sybevel.postemobilestore.service.session.UserSession;

/**
 * Request body of the tariff plan service.
 */
public class TariffPlanRequest extends UserSession {

    @SerializedName("RequestInfo")
    private RequestInfo requestInfo;

    @SerializedName("PagingInfo")
    private PagingInfo pagingInfo = new PagingInfo(100L, 1L);

    public TariffPlanRequest(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }
}
