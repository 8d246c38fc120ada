/*
 * Configures BaseRequestTask with the gateway path for the ZennoVan check and with
 * ZennoVanCheckResponse.class, which matches its response type parameter; no request handling is
 * overridden.
 */
package com.sybevel.postemobilestore.service.network.check;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.check.request.ZennoVanCheckRequest;
import com.sybevel.postemobilestore.service.network.check.response.ZennoVanCheckResponse;
import com.sybevel.postemobilestore.service.network.BaseRequestTask;

public class ZennoVanCheckService extends BaseRequestTask<ZennoVanCheckRequest, ZennoVanCheckResponse> {

    public ZennoVanCheckService(FragmentActivity context) {
        super(context, true, false, false, "/AppGatewaySelfCareServices/ZennoVanCheckService", ZennoVanCheckResponse.class);
    }

}
