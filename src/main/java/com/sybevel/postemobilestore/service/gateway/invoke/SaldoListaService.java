/*
 * Returns a balance for a service id and info code, reusing a response already cached in the app
 * context for that pair. Only on a miss does send set step "13", the signed payload and the
 * request and pin digests, then call the gateway. Successful replies are cached, so later calls
 * with the same pair skip the network. handleResponse additionally marks the service as successful
 * in the app context.
 */
package com.sybevel.postemobilestore.service.gateway.invoke;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.InfoRequest;
import com.sybevel.postemobilestore.service.model.BalanceResponse;

import java.util.ArrayList;

public class SaldoListaService extends ServiceTask<InfoRequest, BalanceResponse> {

    public SaldoListaService(FragmentActivity activity, boolean wantsProgress) {
        super(activity, wantsProgress, false, false, "/AppGatewayVirtualDistinctiveServices/InvokeSaldoListaService",
                BalanceResponse.class);
    }

    @Override
    protected BalanceResponse send(InfoRequest... request) {

        InfoRequest.InfoBody body = request[0].getBody();

        BalanceResponse response = appContext.getCachedItem(body.getServiceId(), body.getInfoCode());

        // On a cache hit the stored object is returned as is, and the body is neither changed nor
        // sent.
        if (response == null) {
            body.setStepId("13");

            ArrayList<String> params = new ArrayList<>(4);
            params.add(body.getServiceId());
            params.add(body.getStepId());
            params.add(appContext.getAccount().getTokenInfo().getUserId());
            params.add(body.getInfoCode());
            // This is the only service here that passes true as the third signParams flag.
            body.setPayload(signParams(params, true, true));

            body.setRequestDigest(hmacSha1(
                    body.getServiceId(),
                    body.getTimestamp().toString(),
                    appContext.getAccount().getEncryptionKey()));

            body.setPinDigest(hashWithUserId(body.getRequestorId()));

            response = super.send(request);

            // Failed replies are not cached, so the next call with the same pair tries the gateway
            // again.
            if (response.isSuccess()) {
                appContext.putCachedItem(body.getServiceId(), body.getInfoCode(), response);
            }
        }

        return response;
    }

    @Override
    public void handleResponse(BalanceResponse result) {

        super.handleResponse(result);

        if (result.isSuccess()) {
            appContext.setServiceSuccess(true);
        }
    }
}
