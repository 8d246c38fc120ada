/*
 * Gson model for the UPBookmarks key, a list of Office entries. Unlike most models here, it does
 * not implement Serializable.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.util.List;

public class UpBookmarks {
	@SerializedName("UPBookmarks")
	private List<Office> upBookmarks;

	public List<Office> getUpBookmarks() {
		return upBookmarks;
	}

	public void setUpBookmarks(List<Office> upBookmarks) {
		this.upBookmarks = upBookmarks;
	}

}
