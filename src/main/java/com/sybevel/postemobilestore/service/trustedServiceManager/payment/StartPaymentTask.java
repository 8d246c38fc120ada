package com.sybevel.postemobilestore.service.trustedServiceManager.payment;

import android.support.v4.app.h;

import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.payment.request.StartPaymentRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.payment.response.StartPaymentResponse;

/**
 * Starts a payment process and expects a list of redirect entries back.
 */
public class StartPaymentTask extends PaymentTask
{
    public StartPaymentTask(h activity)
    {
        super(activity, true, false);
    }

    // params: card id, payment mode, amount, product code, product description
    protected ServiceResponse startPayment(String... params)
    {
        // ICCID and IMEI come from the device, not from params. A non-numeric card id, mode or
        // amount throws NumberFormatException, and fewer than five params throws an index
        // exception.
        StartPaymentRequest request = new StartPaymentRequest(deviceInfo.getIccid(), deviceInfo.getImei(), Long.parseLong(params[0]), Integer.parseInt(params[1]), Long.parseLong(params[2]), params[3], params[4]);

        return this.call("/ServiceManagerOrchestrator/rest/PaymentGatewayOrchestratorService/startPaymentProcess", request, StartPaymentResponse.class);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The whole array is cast, so execute must be given Strings.
        return startPayment((String[])params);
    }
}
