package com.sybevel.postemobilestore.service.gateway.push.pushrequest;

import com.google.a.a.c;

import java.util.ArrayList;

/**
 * Holds the push data. The field image is annotated with the key img, not with its own name.
 */
public class PushNotificationBean {

	@c(a = "pushType")
	private String pushType;
	@c(a = "text")
	private String text;
	@c(a = "eventId")
	private String eventId;
	@c(a = "img")
	private String image;
	@c(a = "payload")
	private String payload;
	@c(a = "applicationIdList")
	private ArrayList<String> applicationIds;

	public PushNotificationBean(String pushType, String text, String eventId, String image, String payload,
			ArrayList<String> applicationIdList) {
		super();
		this.pushType = pushType;
		this.text = text;
		this.eventId = eventId;
		this.image = image;
		this.payload = payload;
		// The list reference is kept, not copied. Later changes made by the caller show up here.
		this.applicationIds = applicationIdList;
	}

}
