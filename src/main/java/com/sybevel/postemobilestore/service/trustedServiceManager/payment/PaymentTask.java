/*
 * Abstract base for the payment tasks that only forwards the activity and its two flags to
 * TsmRequest.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.payment;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequest;

public abstract class PaymentTask extends TsmRequest
{
    protected PaymentTask(FragmentActivity activity, boolean async, boolean isSync)
    {
        super(activity, async, isSync);
    }
}
