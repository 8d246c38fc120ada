/*
 * Customer care request body that nests a SupportActionInfo under SupportRequest and a RequestInfo
 * under RequestInfo, next to the inherited UserSession fields.
 */
package com.sybevel.postemobilestore.service.network.customercare.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.balance.request.RequestInfo;
import com.sybevel.postemobilestore.service.session.UserSession;

public class CustomerCareSupportRequest extends UserSession {

    @SerializedName("SupportRequest")
    private SupportActionInfo supportRequest;

    @SerializedName("RequestInfo")
    private RequestInfo requestInfo;

    /**
     * action, text and msisdn go into SupportRequest; category becomes the third RequestInfo
     * argument, and the first two are left null.
     */
    public CustomerCareSupportRequest(String action, String text, String msisdn, Long category) {
        supportRequest = new SupportActionInfo(action, text, msisdn);
        requestInfo = new RequestInfo(null, null, category);

    }
}
