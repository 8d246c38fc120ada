/*
 * Response type for the push notification service; it adds nothing to ServiceResponse.
 */
package com.sybevel.postemobilestore.service.gateway.push.pushresponse;

import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class PushNotificationResponse extends ServiceResponse {

	public PushNotificationResponse() {
		super();
	}

}
