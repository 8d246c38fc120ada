/*
 * Reports a refill payment outcome by posting a RefillVerifyRequest to the verifyPaymentRefill
 * endpoint and reading the reply as RefillVerifyResponse. getPaymentOk and getErrorCode2 on that
 * reply unpack its untyped response list.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.refill.verify;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.verify.request.RefillVerifyRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.refill.verify.response.RefillVerifyResponse;

public class RefillVerifyTask extends TsmRequestTask<RefillVerifyRequest, RefillVerifyResponse>
{
    protected RefillVerifyTask(FragmentActivity context)
    {
        super(context, true, false, "/PaymentHubManager/rest/refill/verifyPaymentRefill", RefillVerifyResponse.class);
    }
}
