/*
 * Sends a CancelTicketRequest to the CancelTicketService gateway path and reads the reply as a
 * TimedOutResponse. Before sending, send copies the application id and msisdn from appContext into
 * the first request.
 */
package com.sybevel.postemobilestore.service.ticketing;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.ticketing.request.CancelTicketRequest;
import com.sybevel.postemobilestore.service.response.TimedOutResponse;

public class CancelTicketTask extends ServiceTask<CancelTicketRequest, TimedOutResponse> {

	public CancelTicketTask(FragmentActivity activity) {
		super(activity, true, true, false, "/AppGatewayPostalOfficeServices/CancelTicketService",
				TimedOutResponse.class);
	}

	@Override
	protected TimedOutResponse send(CancelTicketRequest... params) {
		// Only params[0] gets these values; any further requests are passed on as they are. The
		// values are set here because appContext belongs to the task, not to the request.
		params[0].getHolder().getRequest().setApplicationId(appContext.getApplicationId());
		params[0].getHolder().getRequest().setMsisdn(appContext.getMsisdn());
		return super.send(params);
	}
}
