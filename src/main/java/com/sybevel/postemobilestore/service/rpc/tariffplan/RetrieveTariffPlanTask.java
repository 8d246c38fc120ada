package com.sybevel.postemobilestore.service.rpc.tariffplan;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.balance.request.RequestInfo;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.session.UserSession;
import com.sybevel.postemobilestore.service.rpc.tariffplan.request.TariffPlanRequest;
import com.sybevel.postemobilestore.service.rpc.tariffplan.response.TariffPlanResponse;

/**
 * Task to retrieve tariff plans.
 */
public class RetrieveTariffPlanTask extends BaseRequestTask<UserSession, TariffPlanResponse> {

    public RetrieveTariffPlanTask(FragmentActivity activity) {
        // Unlike the other tasks here, the second flag is true.
        super(activity, true, true, false,
                "/AppGatewaySelfCareServices/RetrieveTariffPlanService",
                TariffPlanResponse.class);
    }

    /**
     * The arguments are ignored and send the request built in fetchTariffPlans.
     */
    @Override
    protected TariffPlanResponse sendRequest(UserSession... objects) {
        return fetchTariffPlans();
    }


    /**
     * Call server to retrieve tariff plans.
     * The given requests are ignored; a new one is built here.
     */
    protected TariffPlanResponse fetchTariffPlans(TariffPlanRequest... objects) {

        // The differentiator is re-read from the current config entry on every call.
        Long differentiator = session.getConfig(session.getMsisdn()).getSearchInfo().getCustomerDataId();

        TariffPlanRequest request = new TariffPlanRequest(
            new RequestInfo(differentiator, null));
        request.setUserData(createRequestInfo());

        // Calls super.sendRequest because the override would call fetchTariffPlans again without
        // end.
        return (TariffPlanResponse) super.sendRequest(new TariffPlanRequest[]{request});
    }
}
