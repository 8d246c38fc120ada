/*
 * Asks the orchestrator to start a payment. doInBackground passes the string arguments to
 * startPayment, which fills a StartPaymentRequest with the session's SIM serial and IMEI plus the
 * parsed arguments. It posts that request and deserializes the reply as StartPaymentResponse.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.payment;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.payment.request.StartPaymentRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.payment.response.StartPaymentResponse;

public class StartPaymentTask extends PaymentTask
{
    public StartPaymentTask(FragmentActivity activity)
    {
        super(activity, true, false);
    }

    // params: card id, payment mode, amount, product code, product description
    protected ServiceResponse startPayment(String... params)
    {
        // Arguments 0 and 2 must parse as long and argument 1 as int, or NumberFormatException is
        // thrown. Product code is argument 3 and description is argument 4, in the constructor's
        // order.
        StartPaymentRequest request = new StartPaymentRequest(session.getSimSerial(), session.getImei(), Long.parseLong(params[0]), Integer.parseInt(params[1]), Long.parseLong(params[2]), params[3], params[4]);

        return this.call("/ServiceManagerOrchestrator/rest/PaymentGatewayOrchestratorService/startPaymentProcess", request, StartPaymentResponse.class);
    }

    @Override
    protected ServiceResponse doInBackground(String... params)
    {
        return startPayment(params);
    }
}
