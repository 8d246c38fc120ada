/*
 * Searches offices with queue services through the SearchUPAvanzateQueueService gateway path, then
 * enriches each returned Office. A fixed service label is put first in its services list, and its
 * distance from the device's last known or default location is stored in whole meters.
 */
package com.sybevel.postemobilestore.service.ticketing;

import android.location.Location;
import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.ticketing.request.SearchAdvancedQueueRequest;
import com.sybevel.postemobilestore.service.response.UpQueueResponse;
import com.sybevel.postemobilestore.toolkit.model.Office;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

public class SearchAdvancedQueueTask extends ServiceTask<SearchAdvancedQueueRequest, UpQueueResponse> {

	public SearchAdvancedQueueTask(FragmentActivity activity) {
		super(activity, false, false, false, "/AppGatewayPostalOfficeServices/SearchUPAvanzateQueueService",
                UpQueueResponse.class);
	}

	@Override
	protected UpQueueResponse send(SearchAdvancedQueueRequest... params) {
		UpQueueResponse response = super.send(params);
		
		try {
			Location lastKnownLocation = ActivityHelper.getLastLocationOrDefault(activity, false);
			if(response.isSuccess() && response.getResult().getUpQueues() != null) {
				for (Office office : response.getResult().getUpQueues()) {
					
					office.getServices().add(0, "Vendita e ricarica SIM AcmeTel");
					
					Location our    = new Location("");
					our.setLatitude(Double.parseDouble(office.getLatitude()));
					our.setLongitude(Double.parseDouble(office.getLongitude()));
					// distanceTo gives meters as a float, and intValue truncates it, so 1234.9 m
					// is stored as 1234.
					Float  distance = lastKnownLocation.distanceTo(our);

					office.setDistanceInMeters(distance.intValue());
				}
			}
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		
		return response;
	}
}
