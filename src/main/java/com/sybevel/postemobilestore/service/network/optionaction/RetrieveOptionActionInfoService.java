/*
 * Asks the option action info endpoint about a given action on a product. The caller supplies an
 * OptionActionInfoRequest built from the action and the product id. sendRequest adds user data and
 * the session's subscriber id, then returns the base task's response as is.
 */
package com.sybevel.postemobilestore.service.network.optionaction;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.network.optionaction.request.OptionActionInfoRequest;
import com.sybevel.postemobilestore.service.network.optionaction.response.OptionActionInfoResponse;

public class RetrieveOptionActionInfoService extends BaseRequestTask<OptionActionInfoRequest, OptionActionInfoResponse> {

    public RetrieveOptionActionInfoService(FragmentActivity context) {
        super(context, true, true, false, "/AppGatewaySelfCareServices/RetrieveOptionActionInfoService", OptionActionInfoResponse.class);
    }

    @Override
    protected OptionActionInfoResponse sendRequest(OptionActionInfoRequest... params) {
        // Only the first request passed in is used; any others are ignored.
        final OptionActionInfoRequest optionActionInfoRequest = params[0];
        optionActionInfoRequest.setUserData(createRequestInfo());
        optionActionInfoRequest.setInstalledAssetId(session.getSubscriberIdOrNull());
        return super.sendRequest(optionActionInfoRequest);
    }
}
