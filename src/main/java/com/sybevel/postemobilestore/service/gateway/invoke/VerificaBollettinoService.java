/*
 * Verifies a bollettino and returns a FeeResponse. send only sets the request digest and then
 * calls the base send.
 */
package com.sybevel.postemobilestore.service.gateway.invoke;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.BollettinoVerifyRequest;
import com.sybevel.postemobilestore.service.model.FeeResponse;

public class VerificaBollettinoService extends ServiceTask<BollettinoVerifyRequest, FeeResponse> {

    protected VerificaBollettinoService(FragmentActivity activity) {
        super(activity, true, false, false, "/AppGatewayVirtualDistinctiveServices/InvokeVerificaBollettinoService",
                FeeResponse.class);
    }

    @Override
    protected FeeResponse send(BollettinoVerifyRequest... request) {

        BollettinoVerifyRequest.BollettinoVerifyBody body = request[0].getBody();

        // The digest covers service id, amount, type, ccAccredito, code, timestamp, device id and
        // the account's encryption key. No step, pin digest or payload is set here, so those
        // fields keep whatever the caller put in the body.
        body.setRequestDigest(hmacSha1(
                body.getServiceId(),
                body.getAmount(),
                body.getType(),
                body.getCcAccredito(),
                body.getCode(),
                body.getTimestamp().toString(),
                body.getDeviceId(),
                appContext.getAccount().getEncryptionKey()));

        return super.send(request);
    }
}
