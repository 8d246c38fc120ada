/*
 * Request body for the tariff plan check, pairing the wanted plan in "ChangePlanInfo" with an
 * identifier block in "RequestInfo". CheckTariffPlanTask adds user data to it through the
 * inherited setUserData before sending it.
 */
package com.sybevel.postemobilestore.service.checktariff.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.balance.request.RequestInfo;
import com.sybevel.postemobilestore.service.session.UserSession;

public class CheckTariffPlanRequest extends UserSession {
    @SerializedName("ChangePlanInfo")
    private ChangePlanInfo changePlanInfo;
    @SerializedName("RequestInfo")
    private RequestInfo requestInfo;

    public CheckTariffPlanRequest(ChangePlanInfo changePlanInfo, RequestInfo requestInfo) {
        this.changePlanInfo = changePlanInfo;
        this.requestInfo = requestInfo;
    }
}
