/*
 * Sends a SIM sale request. There is no sendRequest override, so the base task sends the
 * SendSellingSimRequest to the SendSellingSIMService path and parses the reply as a plain
 * ServiceResponse with no extra fields.
 */
package com.sybevel.postemobilestore.service.rpc.sellsim;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.rpc.sellsim.request.SendSellingSimRequest;

public class SendSellingSimTask extends BaseRequestTask<SendSellingSimRequest, ServiceResponse> {

    public SendSellingSimTask(FragmentActivity activity) {
        super(activity, true, false,
                false, "/AppGatewaySelfCareServices/SendSellingSIMService", ServiceResponse.class);
    }
}
