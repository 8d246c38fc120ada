/*
 * Gson model for the PushNotificationsEnabled flag. It declares no getter or setter.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

	public class PushSettings implements Serializable {

 
		@SerializedName("PushNotificationsEnabled")
		private Boolean pushNotificationsEnabled;
	}
