/*
 * Posts a GetStatusRequest to the GetQueueStatusService gateway path and parses the reply as a
 * WaitingTimeResponse. It does not override send, and GetStatusRequest has no msisdn or
 * application id fields, so nothing is added to the request here.
 */
package com.sybevel.postemobilestore.service.ticketing;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.ticketing.request.GetStatusRequest;
import com.sybevel.postemobilestore.service.response.WaitingTimeResponse;

public class GetQueueStatusTask extends ServiceTask<GetStatusRequest, WaitingTimeResponse> {

	public GetQueueStatusTask(FragmentActivity activity) {
		super(activity, true, false, false, "/AppGatewayPostalOfficeServices/GetQueueStatusService",
				WaitingTimeResponse.class);
	}
}
