/*
 * Starts a refill by posting a RefillStartRequest to the startRefill endpoint and deserializing
 * the reply as RefillStartResponse. The constructor fixes the endpoint path and reply type, so
 * callers supply only the activity.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.refill.start;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.request.RefillStartRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.response.RefillStartResponse;

public class RefillStartTask extends TsmRequestTask<RefillStartRequest, RefillStartResponse>
{
    protected RefillStartTask(FragmentActivity context)
    {
        super(context, true, false, "/PaymentHubManager/rest/refill/startRefill", RefillStartResponse.class);
    }
}
