/*
 * Retrieves the tickets purchased for an ICCID, using the request and response types from the bus
 * package. It then strips null entries from the ticket list of a non-error reply.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.marozzi;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.IccidRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.TicketListResponse;

import java.util.Collections;

public class PurchasedTicketsTask extends TsmRequestTask<IccidRequest, TicketListResponse> {

	protected PurchasedTicketsTask(FragmentActivity activity, boolean indeterminateProgress, boolean cancelable) {
		super(activity, indeterminateProgress, cancelable, "/Marozzi/rest/marozzi/retrievePurchasedTickets", TicketListResponse.class);
	}

	@Override
	protected TicketListResponse doRequest(IccidRequest... request) {
		TicketListResponse response = super.doRequest(request);

		// The items list is checked for null first. A reply that carries no items, like an error
		// reply, is returned unchanged.
		if (!response.getError() && response.getItems() != null) {
			// drop null entries from the list
			response.getItems().removeAll(Collections.singleton(null));
		}

		return response;
	}
}
