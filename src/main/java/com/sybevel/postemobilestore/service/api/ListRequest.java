package com.sybevel.postemobilestore.service.api;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.amazon.request.BarcodeSearchRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * GET with parsing off; the reply ends up in the response description.
 */
public class ListRequest extends ApiTask<BarcodeSearchRequest, ServiceResponse> {

	public ListRequest(FragmentActivity activity, BarcodeSearchRequest request) {
		super(activity, true, false, false, request.build(), false, "GET", false, false, ServiceResponse.class);
	}
}
