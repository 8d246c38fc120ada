/*
 * Uses the same request and response types as SearchByCapTask but targets the SearchCapService
 * gateway path. send passes only params[0] on to ServiceTask.send, unchanged, so any further
 * requests are dropped.
 */
package com.sybevel.postemobilestore.service.ticketing;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.ticketing.request.SearchByCapRequest;
import com.sybevel.postemobilestore.service.response.AddressSearchResponse;

public class SearchCapTask extends ServiceTask<SearchByCapRequest, AddressSearchResponse> {

	public SearchCapTask(FragmentActivity activity) {
		super(activity, true, false, false, "/AppGatewayPostalOfficeServices/SearchCapService",
				AddressSearchResponse.class);
	}

	@Override
	protected AddressSearchResponse send(SearchByCapRequest... params) {
		return super.send(params[0]);
	}
}
