package com.sybevel.postemobilestore.service.tariffchange;

import android.support.v4.app.h;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.tariffchange.request.ChangeTariffPlanRequest;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

public class ChangeTariffPlanTask extends BaseRequestTask<ChangeTariffPlanRequest, ServiceResponse> {
    public ChangeTariffPlanTask(h activity) {
        super(activity, true, false, false, "/AppGatewaySelfCareServices/ChangeTariffPlanManagementService", ServiceResponse.class);
    }

    /**
     * Only the first request is sent. Calling with no request throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override protected ServiceResponse executeRequests(ChangeTariffPlanRequest... _request) {
        ChangeTariffPlanRequest _changeTariffPlanRequest = _request[0];
        // Credentials must be attached before super.executeRequests sends the request.
        _changeTariffPlanRequest.setAppCredentials(createRequestInfo());
        ServiceResponse response = super.executeRequests(_changeTariffPlanRequest);
        return response;
    }
}
