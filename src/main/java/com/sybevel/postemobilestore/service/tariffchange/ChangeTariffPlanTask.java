/*
 * Submits a tariff plan change. The caller's ChangeTariffPlanRequest gets user data from
 * createRequestInfo() and is sent through the base task. The resulting plain ServiceResponse is
 * returned with no further handling.
 */
package com.sybevel.postemobilestore.service.tariffchange;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.tariffchange.request.ChangeTariffPlanRequest;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

public class ChangeTariffPlanTask extends BaseRequestTask<ChangeTariffPlanRequest, ServiceResponse> {
    public ChangeTariffPlanTask(FragmentActivity activity) {
        super(activity, true, false, false, "/AppGatewaySelfCareServices/ChangeTariffPlanManagementService", ServiceResponse.class);
    }

    @Override protected ServiceResponse sendRequest(ChangeTariffPlanRequest... _request) {
        // Only the first argument is used, and an empty argument list throws
        // ArrayIndexOutOfBoundsException here.
        ChangeTariffPlanRequest _changeTariffPlanRequest = _request[0];
        // Credentials must be attached before super.sendRequest sends the request.
        _changeTariffPlanRequest.setUserData(createRequestInfo());
        ServiceResponse response = super.sendRequest(_changeTariffPlanRequest);
        return response;
    }
}
