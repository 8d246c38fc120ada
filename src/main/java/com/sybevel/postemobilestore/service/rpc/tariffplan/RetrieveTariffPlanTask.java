package com.sybevel.postemobilestore.service.rpc.tariffplan;

import android.support.v4.app.h;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.balance.request.RequestInfo;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.session.UserSession;
import com.sybevel.postemobilestore.service.rpc.tariffplan.request.TariffPlanRequest;
import com.sybevel.postemobilestore.service.rpc.tariffplan.response.TariffPlanResponse;

/**
 * Task to retrieve tariff plans.
 */
public class RetrieveTariffPlanTask extends BaseRequestTask {

    public RetrieveTariffPlanTask(h activity) {
        // Unlike the other tasks here, the second flag is true.
        super(activity, true, true, false,
                "/AppGatewaySelfCareServices/RetrieveTariffPlanService",
                TariffPlanResponse.class);
    }

    /**
     * Both entry points ignore their arguments and send the request built in fetchTariffPlans.
     */
    @Override
    protected ServiceResponse send(UserSession... objects) {
        return fetchTariffPlans((TariffPlanRequest[]) objects);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchTariffPlans((TariffPlanRequest[]) objects);
    }

    /**
     * Call server to retrieve tariff plans.
     * The given requests are ignored; a new one is built here.
     */
    protected TariffPlanResponse fetchTariffPlans(TariffPlanRequest... objects) {

        // The differentiator is re-read from the current config entry on every call.
        Long differentiator = ServiceResponse.loadConfig(ServiceResponse.getConfigSource()).getCurrentEntry().getDifferentiator();

        TariffPlanRequest request = new TariffPlanRequest(
            new RequestInfo(differentiator, null));
        request.setAppCredentials(createRequestInfo());

        // Calls super.send because the send override would call fetchTariffPlans again without
        // end.
        return (TariffPlanResponse) super.send(new TariffPlanRequest[]{request});
    }
}
