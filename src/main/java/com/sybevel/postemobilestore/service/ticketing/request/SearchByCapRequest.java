/*
 * Builds the JSON body for the address search used by both SearchByCapTask and SearchCapTask. The
 * constructor chosen decides which fields are filled and the byCap flag sent with them.
 */
package com.sybevel.postemobilestore.service.ticketing.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class SearchByCapRequest extends CredentialsRequest {
	@SerializedName("RicercaCapRequestBean")
	private SearchByCapRequestBean requestBean;

	public SearchByCapRequest(String province, String locality, String address) {
		requestBean = new SearchByCapRequestBean(province, locality, address);
	}
	
	public SearchByCapRequest(String cap) {
		requestBean = new SearchByCapRequestBean(cap);
	}

	private class SearchByCapRequestBean {
		@SerializedName("cap")
		private String cap;
		@SerializedName("byCap")
		private boolean byCap;
		@SerializedName("provincia")
		private String province;
		@SerializedName("localita")
		private String locality;
		@SerializedName("indirizzo")
		private String address;
		
		/**
		 * Address mode: cap is sent as an empty string and byCap as false.
		 */
		public SearchByCapRequestBean(String province, String locality, String address) {
			this.province = province;
			this.locality = locality;
			this.address = address;
			this.cap = "";
			this.byCap = false;
		}
		
		/**
		 * Cap mode: byCap is true, and province, locality and address stay null.
		 */
		public SearchByCapRequestBean(String cap) {
			this.cap = cap;
			this.byCap = true;
		}
	}
}
