/*
 * Read-only Gson view of a preferences payload: two nullable Boolean flags and the home-page
 * bookmark Item.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model;

import com.google.gson.annotations.SerializedName;

public class PreferencesModel {
 
		@SerializedName("PushNotificationsEnabled")
		private Boolean pushNotificationsEnabled;
 
		@SerializedName("SecureSettingsEnabled")
		private Boolean secureSettingsEnabled;
 
	@SerializedName("HPBookmarks")
	private BookmarksHpModel.Item hpBookmarks;
 
		public Boolean getPushNotificationsEnabled() {
			return pushNotificationsEnabled;
		}
 
		public Boolean getSecureSettingsEnabled() {
			return secureSettingsEnabled;
		}
 
	public BookmarksHpModel.Item getHpBookmarks() {
		return hpBookmarks;
	}
}
