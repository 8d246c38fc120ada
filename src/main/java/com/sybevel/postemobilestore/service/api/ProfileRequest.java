package com.sybevel.postemobilestore.service.api;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.amazon.request.InfoParams;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class ProfileRequest extends ApiTask<InfoParams, ServiceResponse> {

	/**
	 * GET to params.build(); the reply is kept unparsed as the response description.
	 */
	public ProfileRequest(FragmentActivity activity, InfoParams params) {
		super(activity, true, false, false, params.build(), false, "GET", false, false, ServiceResponse.class);
	}

	/**
	 * Same call, but the URL comes from params.build(input).
	 */
	public ProfileRequest(FragmentActivity activity, InfoParams params, String input) {
		super(activity, true, false, false, params.build(input), false, "GET", false, false, ServiceResponse.class);
	}
}
