/*
 * Asks the GetQueueSlotStatusService gateway path for the status of a queue's slots, described by
 * a GetSlotStatusRequest, and parses the reply as a QueueStatusResponse. send stamps the
 * application id and msisdn from appContext on the first request just before handing it to
 * ServiceTask.send.
 */
package com.sybevel.postemobilestore.service.ticketing;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.ticketing.request.GetSlotStatusRequest;
import com.sybevel.postemobilestore.service.response.QueueStatusResponse;

public class GetQueueSlotStatusTask extends ServiceTask<GetSlotStatusRequest, QueueStatusResponse> {

	public GetQueueSlotStatusTask(FragmentActivity activity) {
		super(activity, true, true, false, "/AppGatewayPostalOfficeServices/GetQueueSlotStatusService",
				QueueStatusResponse.class);
	}

	@Override
	protected QueueStatusResponse send(GetSlotStatusRequest... params) {
		params[0].getHolder().getRequest().setApplicationId(appContext.getApplicationId());
		params[0].getHolder().getRequest().setMsisdn(appContext.getMsisdn());
		return super.send(params);
	}
}
