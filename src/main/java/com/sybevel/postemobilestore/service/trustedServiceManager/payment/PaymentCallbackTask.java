/*
 * Sends the payment gateway's callback outcome to the orchestrator's paymentInitCallback endpoint.
 * doInBackground hands the raw string arguments to postCallback, which builds a
 * PaymentCallbackRequest and posts it through the inherited call, expecting a plain
 * ServiceResponse.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.payment;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.payment.request.PaymentCallbackRequest;

public class PaymentCallbackTask extends PaymentTask
{
    public PaymentCallbackTask(FragmentActivity activity)
    {
        super(activity, true, false);
    }

    // params: merchant transaction id, gateway transaction id, result flag
    protected ServiceResponse postCallback(String... params)
    {
        // Indexes 1 and 0 are swapped to fit the constructor's gateway-first order. parseBoolean
        // gives true only for "true" in any letter case, so "1" or "yes" gives false.
        PaymentCallbackRequest request = new PaymentCallbackRequest(params[1], params[0], Boolean.parseBoolean(params[2]), "", "");

        return this.call("/ServiceManagerOrchestrator/rest/PaymentGatewayOrchestratorService/paymentInitCallback", request, ServiceResponse.class);
    }

    @Override
    protected ServiceResponse doInBackground(String... params)
    {
        return postCallback(params);
    }
}
