package com.sybevel.postemobilestore.service.api;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.amazon.request.AddItemRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * GET without an auth token; a JSON reply is not parsed, and only success is set.
 */
public class StatusRequest extends ApiTask<AddItemRequest, ServiceResponse> {

	public StatusRequest(FragmentActivity activity, AddItemRequest request) {
		super(activity, true, false, false, request.getUrl(), false, "GET", false, false, ServiceResponse.class);
	}
}
