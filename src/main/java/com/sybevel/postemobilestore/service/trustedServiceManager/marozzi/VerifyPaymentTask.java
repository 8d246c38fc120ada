/*
 * Binds the verifyPaymentComplete path to a task that takes a TransactionRequest and yields a
 * PurchaseListResponse, and adds no handling of its own. Only this package and subclasses can
 * construct it.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.marozzi;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.TransactionRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.PurchaseListResponse;

public class VerifyPaymentTask extends TsmRequestTask<TransactionRequest, PurchaseListResponse> {
    protected VerifyPaymentTask(FragmentActivity activity, boolean indeterminateProgress, boolean cancelable) {
        super(activity, indeterminateProgress, cancelable, "/Marozzi/rest/marozzi/verifyPaymentComplete", PurchaseListResponse.class);
    }
}
