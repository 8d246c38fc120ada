/*
 * Credentials request that wraps one application code under the HttpEnrichmentServiceRequestBean
 * JSON key. VersionCheckTask builds it from the app key and posts it on mobile data before the
 * version check.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

@SuppressWarnings("serial")
public class HttpEnrichmentRequest  extends CredentialsRequest {

	@SerializedName("HttpEnrichmentServiceRequestBean")
	private HttpEnrichmentBean requestBean;

	public HttpEnrichmentRequest(String applicationCode) {
		requestBean = new HttpEnrichmentBean(applicationCode);
	}

	/**
	 * Non-static inner class, so each bean holds a reference to its enclosing request.
	 */
	@SuppressWarnings("serial")
	public class HttpEnrichmentBean implements Serializable {

		@SerializedName("applicationCode")
		private String applicationCode;



		public HttpEnrichmentBean(String applicationCode) {

			this.applicationCode = applicationCode;
		}
	}
}
