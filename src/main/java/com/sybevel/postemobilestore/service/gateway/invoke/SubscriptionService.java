/*
 * Sends a subscription action with step "13". send sets the pin digest and step, and builds a
 * payload from service id, step, user id, action, the optional first data value and the second
 * data value. It then sets a request digest over service id, timestamp and the account's
 * encryption key before calling the base send.
 */
package com.sybevel.postemobilestore.service.gateway.invoke;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.SubscriptionRequest;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;

import java.util.ArrayList;

public class SubscriptionService extends ServiceTask<SubscriptionRequest, ResponseEnvelope> {

    protected SubscriptionService(FragmentActivity activity) {
        super(activity, true, false, false, "/AppGatewayVirtualDistinctiveServices/InvokeSubscriptionService",
                ResponseEnvelope.class);
    }

    @Override
    protected ResponseEnvelope send(SubscriptionRequest... request) {

        SubscriptionRequest.SubscriptionBody body = request[0].getBody();

        body.setPinDigest(hashWithUserId(body.getRequestorId()));
        // The step is set before the digest is built because it is one of the digest entries.
        body.setStepId("13");

        ArrayList<String> params = new ArrayList<>();
        params.add(body.getServiceId());
        params.add(body.getStepId());
        params.add(appContext.getAccount().getTokenInfo().getUserId());
        params.add(body.getAction());
        // A null first data value is left out entirely, so the second data value moves up one
        // position in the payload.
        if (body.getDataOne() != null) {
            params.add(body.getDataOne());
        }
        params.add(body.getDataTwo());
        // The first signing flag comes from the body's own isEncrypted value rather than a fixed
        // true.
        body.setPayload(signParams(params, body.isEncrypted(), false));

        body.setRequestDigest(hmacSha1(
                body.getServiceId(),
                body.getTimestamp().toString(),
                appContext.getAccount().getEncryptionKey()));

        return super.send(request);
    }
}
