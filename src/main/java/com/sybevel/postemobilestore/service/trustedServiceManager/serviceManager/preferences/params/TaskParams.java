/*
 * Update body carrying a preference type id as idAppPreferenceType and an untyped content object,
 * which Gson serializes by its runtime type.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.params;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class TaskParams extends CredentialsRequest {
 
		@SerializedName("idAppPreferenceType")
		private int appPreferenceType;

		@SerializedName("content")
		private Object content;
 
		public TaskParams(int appPreferenceType, Object content) {
			this.appPreferenceType = appPreferenceType;
			this.content = content;
		}
}
