/*
 * Builds the InfoCosti request body from the CredentialsRequest fields plus a nested bean sent
 * under the InfoCostiRequestBean key. The only value set here is the service id.
 */
package com.sybevel.postemobilestore.service.gateway.infocosti.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

/**
 * Richiesta del servizio InformazioiniCosti
 * 
 */
public class InfoCostiRequest extends CredentialsRequest {
	@SerializedName("InfoCostiRequestBean")
	private InfoCostiRequestBean requestBean;

	/**
	 * Costruttore
	 * 
	 */
	public InfoCostiRequest(String serviceId) {
		super();
		// The super() call runs first, so the credential fields exist before the bean is attached.
		requestBean = new InfoCostiRequestBean(serviceId);
	}
	
	/**
	 * 
	 * RequestBean privata della richiesta
	 */
	private class InfoCostiRequestBean {

		@SerializedName("additionalKey1")
		private String additionalKey1;
		
		@SerializedName("additionalKey2")
		private String additionalKey2;

		@SerializedName("serviceId")
		private String serviceId;
		
		
		/**
		 * additionalKey1 and additionalKey2 stay null, because nothing here assigns them.
		 */
		InfoCostiRequestBean(String serviceId) {
			this.serviceId = serviceId;
		}
		
	}
	
}
