/*
 * Binds the ticket undo path to a task that takes a PurchaseRequest and yields an OkResponse, and
 * adds no handling of the reply. Construction is limited to this package and subclasses.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.marozzi;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.PurchaseRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.OkResponse;

public class UndoTicketTask extends TsmRequestTask<PurchaseRequest, OkResponse> {
	protected UndoTicketTask(FragmentActivity activity, boolean indeterminateProgress, boolean cancelable) {
		super(activity, indeterminateProgress, cancelable, "/Marozzi/rest/marozzi/undoTicket", OkResponse.class);
	}
}
