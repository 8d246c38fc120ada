package com.sybevel.postemobilestore.service.api;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.amazon.request.InfoParams;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class ProfileRequest extends ApiTask<InfoParams, ServiceResponse> {

	/**
	 * GET to params.getUrl(); a JSON reply is not parsed, so only success is set.
	 */
	public ProfileRequest(FragmentActivity activity, InfoParams params) {
		super(activity, true, false, false, params.getUrl(), false, "GET", false, false, ServiceResponse.class);
	}

	/**
	 * Same call, but the URL comes from params.getUrl(input).
	 */
	public ProfileRequest(FragmentActivity activity, InfoParams params, String input) {
		super(activity, true, false, false, params.getUrl(input), false, "GET", false, false, ServiceResponse.class);
	}
}
