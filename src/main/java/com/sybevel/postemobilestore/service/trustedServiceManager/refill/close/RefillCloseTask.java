/*
 * Closes a refill process by sending a RefillCloseRequest to the closeRefillProcess endpoint and
 * reading back a plain ServiceResponse. The constructor fixes the endpoint path, reply type and
 * both flags, so instances differ only in their activity.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.refill.close;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.close.request.RefillCloseRequest;

public class RefillCloseTask extends TsmRequestTask<RefillCloseRequest, ServiceResponse>
{
    protected RefillCloseTask(FragmentActivity context)
    {
        super(context, true, false, "/PaymentHubManager/rest/refill/closeRefillProcess", ServiceResponse.class);
    }
}
