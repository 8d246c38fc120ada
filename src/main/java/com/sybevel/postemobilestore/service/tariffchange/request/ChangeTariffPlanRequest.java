/*
 * Request body for a tariff plan change. Only the target plan in "ChangePlanInfo" is declared
 * here; ChangeTariffPlanTask adds user data later through the inherited setUserData.
 */
package com.sybevel.postemobilestore.service.tariffchange.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.checktariff.request.ChangePlanInfo;
import com.sybevel.postemobilestore.service.session.UserSession;

public class ChangeTariffPlanRequest extends UserSession {
    @SerializedName("ChangePlanInfo")
    private ChangePlanInfo changePlanInfo;
    public ChangeTariffPlanRequest(ChangePlanInfo changePlanInfo) {
        this.changePlanInfo = changePlanInfo;
    }
}
