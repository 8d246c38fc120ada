/*
 * Gson target for the BadgeNoticeBoardEnabled key, read as an int that stays 0 when the key is
 * absent.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BadgeModel implements Serializable {
 
	@SerializedName("BadgeNoticeBoardEnabled")
	private int badgeNoticeBoardEnabled;
 
	public int getBadgeNoticeBoardEnabled() {
		return badgeNoticeBoardEnabled;
		}
}
