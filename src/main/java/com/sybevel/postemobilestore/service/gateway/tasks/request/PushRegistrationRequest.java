/*
 * Credentials request for push registration. The caller fixes the action at construction.
 * PushRegistrationTask fills the platform registration ID with its fetched token through
 * getRequestBean just before sending, so that setter changes the request itself.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PushRegistrationRequest extends CredentialsRequest {

	@SerializedName("PushNotificationRegistrationRequestBean")
	private PushRegistrationBean requestBean;

	public PushRegistrationRequest(String action) {
		requestBean = new PushRegistrationBean(action);
	}

	public PushRegistrationBean getRequestBean() {
		return requestBean;
	}

	@SuppressWarnings("serial")
	public class PushRegistrationBean implements Serializable {

        @SerializedName("action")
        private String action;

        @SerializedName("platformRegistrationId")
        private String platformRegistrationId;

		/**
		 * Package-private, so only code in this package can create a bean directly; outside it the
		 * outer constructor does so.
		 */
		PushRegistrationBean(String action) {
			this.action = action;
		}

        public String getAction() {
            return action;
        }

        public void setPlatformRegistrationId(String platformRegistrationId) {
            this.platformRegistrationId = platformRegistrationId;
        }

	}

}
