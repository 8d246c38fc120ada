/*
 * Response of the balance inquiry, read by Gson from the "BalanceInfo" and "SearchInfo" keys.
 * Nothing else assigns these fields, so either getter returns null when its key is missing from
 * the reply.
 */
package com.sybevel.postemobilestore.service.balance.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.SearchInfo;

public class BalanceInquiryResponse extends ServiceResponse {
    @SerializedName("BalanceInfo")
    private BalanceInfo balanceInfo;
    @SerializedName("SearchInfo")
    private SearchInfo searchInfo;

    public BalanceInfo getBalanceInfo() {
        return balanceInfo;
    }

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }
}
