/*
 * Request type for the push notification service: the constructor builds the bean from its six
 * arguments, and Gson nests it under SendPushNotificationRequestBean beside the CredentialsRequest
 * fields.
 */
package com.sybevel.postemobilestore.service.gateway.push.pushrequest;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.util.ArrayList;

public class PushNotificationRequest extends CredentialsRequest {

	@SerializedName("SendPushNotificationRequestBean")
	private PushNotificationBean bean;

	public PushNotificationRequest(String pushType, String text, String eventId, String image, String payload,
			ArrayList<String> applicationIdList) {

		this.bean = new PushNotificationBean(pushType, text, eventId, image, payload, applicationIdList);

	}

}
