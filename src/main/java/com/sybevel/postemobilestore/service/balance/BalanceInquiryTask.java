/*
 * Builds and sends a balance inquiry for the current billing account. The task ignores any request
 * the caller passes in. It assembles a BalanceInquiryRequest from a RequestInfo that carries only
 * a service id, plus the account data from the inherited createConfig(). It then hands that
 * request to the base task's sendRequest and returns that method's response unchanged.
 */
package com.sybevel.postemobilestore.service.balance;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.balance.request.BalanceInquiryRequest;
import com.sybevel.postemobilestore.service.balance.request.RequestInfo;
import com.sybevel.postemobilestore.service.balance.response.BalanceInquiryResponse;
import com.sybevel.postemobilestore.service.model2.BillingAccountInfo;

public class BalanceInquiryTask extends BaseRequestTask<BalanceInquiryRequest, BalanceInquiryResponse> {
    public BalanceInquiryTask(FragmentActivity activity) {
        // The three flags are all false here, unlike the tariff tasks. The service path and the
        // response class are fixed for every instance.
        super(activity, false, false, false, "/AppGatewaySelfCareServices/BalanceInquiryService", BalanceInquiryResponse.class);
    }

    // The passed requests are ignored; a fresh balance inquiry is always built and sent.
    @Override
    protected BalanceInquiryResponse sendRequest(BalanceInquiryRequest... _request) {
        BalanceInquiryResponse balanceInquiryResponse = null;
        // Only serviceId is set, so the search, customer-data and offer ids stay null in the
        // request body.
        RequestInfo requestInfo = new RequestInfo("SC00");
        BillingAccountInfo billingAccountInfo = createConfig();
        BalanceInquiryRequest balanceInquiryRequest = new BalanceInquiryRequest(requestInfo, billingAccountInfo);
        balanceInquiryResponse = super.sendRequest(balanceInquiryRequest);
        return balanceInquiryResponse;
    }
}
