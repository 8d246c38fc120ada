/*
 * Gson model for the UPPreferredService key. It holds a single string that stays null when the key
 * is absent.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpPreferredService implements Serializable {

	@SerializedName("UPPreferredService")
	private String upPreferredService;

	public String getUpPreferredService() {
		return upPreferredService;
	}
}
