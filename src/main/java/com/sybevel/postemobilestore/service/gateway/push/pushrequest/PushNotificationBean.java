/*
 * Holds the fields of one push notification request; Gson writes each field under the key in its
 * annotation, so image goes out as img and applicationIds as applicationIdList.
 */
package com.sybevel.postemobilestore.service.gateway.push.pushrequest;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PushNotificationBean {

	@SerializedName("pushType")
	private String pushType;
	@SerializedName("text")
	private String text;
	@SerializedName("eventId")
	private String eventId;
	@SerializedName("img")
	private String image;
	@SerializedName("payload")
	private String payload;
	@SerializedName("applicationIdList")
	private ArrayList<String> applicationIds;

	public PushNotificationBean(String pushType, String text, String eventId, String image, String payload,
			ArrayList<String> applicationIdList) {
		super();
		this.pushType = pushType;
		this.text = text;
		this.eventId = eventId;
		this.image = image;
		this.payload = payload;
		// The list is kept by reference, so later changes the caller makes to it show up when the
		// request is serialized.
		this.applicationIds = applicationIdList;
	}

}
