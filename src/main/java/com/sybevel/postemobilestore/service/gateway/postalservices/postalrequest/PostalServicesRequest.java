/*
 * Wraps a code and a date in a bean that Gson writes under the key ServiziPostaliRequestBean,
 * beside the fields CredentialsRequest adds; ConfirmDeliveryNotificationService and
 * WhereWhenService take this request type.
 */
package com.sybevel.postemobilestore.service.gateway.postalservices.postalrequest;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class PostalServicesRequest extends CredentialsRequest {

	@SerializedName("ServiziPostaliRequestBean")
	private PostalServicesBean bean;

	public PostalServicesRequest(String code, String date) {

		// Both values are stored as given; a null code or date is not checked here.
		this.bean = new PostalServicesBean(code, date);

	}

	public class PostalServicesBean implements Serializable {

		@SerializedName("code")
		private String code;
		@SerializedName("date")
		private String date;

		PostalServicesBean(String code, String date) {
			super();
			this.code = code;
			this.date = date;
		}

	}

}
