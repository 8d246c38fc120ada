/*
 * Builds the InfoFun request body from the CredentialsRequest fields plus a bean under
 * InfoFunRequestBean. The bean holds action, serviceId and a params object. The constructor takes
 * all four values at once and nests param1 and extra inside params, so they serialize as
 * InfoFunRequestBean.params.PARAM1 and InfoFunRequestBean.params.EXTRA.
 */
package com.sybevel.postemobilestore.service.gateway.infofun.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

/**
 * 
 * Richiesta del servizio InfoFun
 * 
 */
public class InfoFunRequest extends CredentialsRequest {

	@SerializedName("InfoFunRequestBean")
	private InfoFunRequestBean requestBean;
	
	
	/**
	 * Costruttore
	 * 
	 */
	public InfoFunRequest(String action, String serviceId, String param1, String extra) {
		super();
		requestBean = new InfoFunRequestBean(action, serviceId, param1, extra);
	}
	
	/**
	 * 
	 * RequestBean privata della richiesta
	 */
	private class InfoFunRequestBean {
		
		@SerializedName("action")
		private String action;

		@SerializedName("serviceId")
		private String serviceId;

		@SerializedName("params")
		private InfoFunParams params;
		

		InfoFunRequestBean(String action, String serviceId, String param1, String extra) {
			this.action = action;
			this.serviceId = serviceId;
			// params is always created, even when param1 and extra are null, so the bean never
			// holds a null params.
			this.params = new InfoFunParams(param1, extra);
		}
		
		class InfoFunParams implements Serializable {

			/**
			 * The JSON key names PARAM1 and EXTRA come from these annotations, not from the Java
			 * field names.
			 */
			@SerializedName("PARAM1")
			private String param1;

			@SerializedName("EXTRA")
			private String extra;
			
			public InfoFunParams(String param1, String extra) {
				this.param1 = param1;
				this.extra = extra;
			}

		}
		
	}

}
