/*
 * Serializable request body that pairs a list of SimObjectComplete entries with an
 * ApplicationSession, written by Gson as "socs" and "applicationCredentials".
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.params;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ApplicationSession;

import it.zennovan.pivot.utils.SimObjectComplete;

import java.io.Serializable;
import java.util.List;

public class SimsRequest implements Serializable {
 
			@SerializedName("socs")
		public List<SimObjectComplete> socs;
 
	 	@SerializedName("applicationCredentials")
	 	private ApplicationSession applicationCredentials;
 
	 	public SimsRequest(List<SimObjectComplete> socs, ApplicationSession applicationCredentials){
			// The caller's list is stored by reference, so later changes to it show up in this
			// request.
			this.socs = socs;
	 		this.applicationCredentials = applicationCredentials;
				}
}
