/*
 * Request body for the version check service. The caller supplies only SIM credentials, which may
 * be null. VersionCheckTask.send then uses the setters to fill the application code, the
 * application ID, the device ID as imei, an optional token ID and, on mobile data, a session
 * cookie before posting. deviceIdInfo has no setter and stays null here.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

@SuppressWarnings("serial")
public class VersionCheckRequest extends CredentialsRequest {

	@SerializedName("VersionCheckRequestBean")
	private VersionCheckRequestBean requestBean;

	/**
	 * VersionCheckTask also builds one with null credentials as the body of the virtual SIM
	 * association call.
	 */
	public VersionCheckRequest(SimCredentials simCredentials) {

		requestBean = new VersionCheckRequestBean(simCredentials);
	}

	public VersionCheckRequestBean getRequestBean() {
		return requestBean;
	}

	@SuppressWarnings("serial")
	public class VersionCheckRequestBean implements Serializable {

		public VersionCheckRequestBean(SimCredentials simCredentials) {
			this.simCredentials = simCredentials; 
		}

        public void setApplicationId(String applicationId) {
            this.applicationId = applicationId;
        }

        public void setSessionCookie(String sessionCookie) {
            this.sessionCookie = sessionCookie;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setApplicationCode(String applicationCode) {
            this.applicationCode = applicationCode;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        @SerializedName("applicationId")
		private String applicationId;

		@SerializedName("sessionCookie")
		private String sessionCookie;

		@SerializedName("imei")
		private String imei;

		@SerializedName("applicationCode")
		private String applicationCode;

        /**
         * Left null unless the current account already has a user ID.
         */
        @SerializedName("tokenId")
        private String tokenId;

		@SerializedName("deviceIdInfo")
		private DeviceIdInfo deviceIdInfo;

		@SerializedName("simCredentials")
		private SimCredentials simCredentials;

	}
}
