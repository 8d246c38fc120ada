/*
 * Requests a new ticket for a queue slot through the GetTicketSlotNewService gateway path. send
 * stamps the application id and msisdn from appContext on the first request and sends it through
 * ServiceTask.send. On success it copies the service, office and slot objects kept in that request
 * into the returned TicketInfo.
 */
package com.sybevel.postemobilestore.service.ticketing;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.ticketing.request.GetTicketSlotNewRequest;
import com.sybevel.postemobilestore.service.ticketing.request.GetTicketSlotNewRequest.GetTicketSlotNewRequestHolder.GetTicketSlotNewOutsourcedRequest;
import com.sybevel.postemobilestore.service.response.TicketInfo;

public class GetTicketSlotNewTask extends ServiceTask<GetTicketSlotNewRequest, TicketInfo> {

	public GetTicketSlotNewTask(FragmentActivity activity) {
		super(activity, true, true, false, "/AppGatewayPostalOfficeServices/GetTicketSlotNewService",
				TicketInfo.class);
	}

	@Override
	protected TicketInfo send(GetTicketSlotNewRequest... params) {
		GetTicketSlotNewRequest params0 = params[0];
		
		GetTicketSlotNewOutsourcedRequest req = params0.getHolder().getRequest();
		req.setApplicationId(appContext.getApplicationId());
		req.setMsisdn(appContext.getMsisdn());
		
		TicketInfo ticketInfo = super.send(params);
		
		// A failed TicketInfo is returned without these fields. Trace: setService gets the
		// WaitingService, setUpQueue gets the Office, and setQueueSlot gets the QueueSlot, so the
		// request's getter names do not match these targets.
		if(ticketInfo.isSuccess()) {
			ticketInfo.setService(params0.getQueueSlot());
			ticketInfo.setUpQueue(params0.getOffice());
			ticketInfo.setQueueSlot(params0.getSlotStatus());
		}
		return ticketInfo;
	}
}
