package com.sybevel.postemobilestore.service.api;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.amazon.request.AddItemRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * GET without an auth token; the reply is kept unparsed as the response description.
 */
public class StatusRequest extends ApiTask<AddItemRequest, ServiceResponse> {

	public StatusRequest(FragmentActivity activity, AddItemRequest request) {
		super(activity, true, false, false, request.build(), false, "GET", false, false, ServiceResponse.class);
	}
}
