/*
 * Sends a SearchByCapRequest to the SearchByCapService gateway path and parses the reply as an
 * AddressSearchResponse. send forwards only the first request and adds nothing to it.
 */
package com.sybevel.postemobilestore.service.ticketing;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.ticketing.request.SearchByCapRequest;
import com.sybevel.postemobilestore.service.response.AddressSearchResponse;

public class SearchByCapTask extends ServiceTask<SearchByCapRequest, AddressSearchResponse> {

	public SearchByCapTask(FragmentActivity activity) {
		super(activity, true, false, false, "/AppGatewayPostalOfficeServices/SearchByCapService",
				AddressSearchResponse.class);
	}

	@Override
	protected AddressSearchResponse send(SearchByCapRequest... params) {
		// Any requests after params[0] are dropped here.
		return super.send(params[0]);
	}
}
