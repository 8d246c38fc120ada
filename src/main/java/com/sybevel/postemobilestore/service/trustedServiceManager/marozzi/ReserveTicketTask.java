/*
 * Ties the ticket reservation path to a task that takes an OrderRequest and yields a
 * PaymentResponse. The protected constructor limits creation to this package and subclasses.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.marozzi;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.OrderRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.PaymentResponse;

public class ReserveTicketTask extends TsmRequestTask<OrderRequest, PaymentResponse> {
    protected ReserveTicketTask(FragmentActivity activity, boolean indeterminateProgress, boolean cancelable) {
        super(activity, indeterminateProgress, cancelable, "/Marozzi/rest/marozzi/reserveTicket", PaymentResponse.class);
    }
}
