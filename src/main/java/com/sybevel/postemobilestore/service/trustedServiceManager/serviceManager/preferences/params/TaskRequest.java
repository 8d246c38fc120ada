/*
 * Retrieve body carrying only the preference type id as idAppPreferenceType, plus any fields
 * inherited from CredentialsRequest.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.params;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class TaskRequest extends CredentialsRequest {
 
 		@SerializedName("idAppPreferenceType")
		private int appPreferenceType;
 
		public TaskRequest(int appPreferenceType) {
			this.appPreferenceType = appPreferenceType;
		}
}
