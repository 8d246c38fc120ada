/*
 * Request body for the balance inquiry. Gson writes the service-id block under "RequestInfo" and
 * the billing account under "UserAccountData". Both are fixed at construction, and any further
 * fields come from the UserSession superclass.
 */
package com.sybevel.postemobilestore.service.balance.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.BillingAccountInfo;
import com.sybevel.postemobilestore.service.session.UserSession;

public class BalanceInquiryRequest extends UserSession {
    @SerializedName("RequestInfo")
    private RequestInfo requestInfo;
    @SerializedName("UserAccountData")
    private BillingAccountInfo userAccountData;
    public BalanceInquiryRequest(RequestInfo requestInfo, BillingAccountInfo userAccountData) {
        this.requestInfo = requestInfo;
        this.userAccountData = userAccountData;
    }
}
