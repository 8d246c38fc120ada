/*
 * Sends a tariff plan check. The caller supplies a CheckTariffPlanRequest, and the task attaches
 * user data from createRequestInfo() to it. It then forwards the request to the base task and
 * returns the parsed CheckTariffPlanResponse as received.
 */
package com.sybevel.postemobilestore.service.checktariff;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.checktariff.request.CheckTariffPlanRequest;
import com.sybevel.postemobilestore.service.checktariff.response.CheckTariffPlanResponse;

public class CheckTariffPlanTask extends BaseRequestTask<CheckTariffPlanRequest, CheckTariffPlanResponse> {
    public CheckTariffPlanTask(FragmentActivity activity) {
        super(activity, true, true, false, "/AppGatewaySelfCareServices/CheckTariffPlanService", CheckTariffPlanResponse.class);
    }

    @Override protected CheckTariffPlanResponse sendRequest(CheckTariffPlanRequest... _request) {
        CheckTariffPlanResponse checkTariffPlanResponse = null;
        // Only the first argument is used, and calling with none throws
        // ArrayIndexOutOfBoundsException. The caller's own object is modified in place by the next
        // line.
        CheckTariffPlanRequest _checkTariffPlanRequest = _request[0];
        _checkTariffPlanRequest.setUserData(createRequestInfo());
        checkTariffPlanResponse = super.sendRequest(_checkTariffPlanRequest);
        return checkTariffPlanResponse;
    }
}
