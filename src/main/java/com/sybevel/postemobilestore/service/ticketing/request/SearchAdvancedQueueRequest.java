/*
 * Builds the JSON body for the advanced office search used by SearchAdvancedQueueTask.
 * "RicercaUpAvanzateQueueRequestHolder" wraps an "outsourcedRequest" with the result count, range,
 * search type, coordinates, a fixed channel and an optional one-element service list. Every value
 * is set through the constructor chain, and no getters reach the nested object, so msisdn and
 * applicationId are set neither by this class nor by SearchAdvancedQueueTask.
 */
package com.sybevel.postemobilestore.service.ticketing.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class SearchAdvancedQueueRequest extends CredentialsRequest {

	@SerializedName("RicercaUpAvanzateQueueRequestHolder")
	private SearchAdvancedQueueRequestHolder holder;
	
	/**
	 * Coordinates, range and result count are passed as strings and stored as given, with no
	 * parsing or range check.
	 */
	public SearchAdvancedQueueRequest(String resultNumber, String range, String searchType, String longitude,
			String latitude, int service) {
		holder = new SearchAdvancedQueueRequestHolder(resultNumber, range, searchType, longitude, latitude, service);
	}

	public class SearchAdvancedQueueRequestHolder implements Serializable {

		@SerializedName("outsourcedRequest")
		private SearchAdvancedQueueOutsourcedRequest request;
		
		public SearchAdvancedQueueRequestHolder(String resultNumber, String range, String searchType,
				String longitude, String latitude, int service) {
			request = new SearchAdvancedQueueOutsourcedRequest(resultNumber, range, searchType, longitude, latitude, service);
		}

		public class SearchAdvancedQueueOutsourcedRequest implements Serializable {
			
			@SerializedName("msisdn")
			private String msisdn;
			@SerializedName("applicationId")
			private String applicationId;
			@SerializedName("resultNumber")
			private String resultNumber;
			@SerializedName("range")
			private String range;
			@SerializedName("searchType")
			private String searchType;
			@SerializedName("longitude")
			private String longitude;
			@SerializedName("latitude")
			private String latitude;
			@SerializedName("channel")
			private String channel;
			@SerializedName("servizi")
			private List<Integer> services;
			
			public SearchAdvancedQueueOutsourcedRequest(String resultNumber, String range, String searchType, String longitude, String latitude, int service) {
				super();
				this.resultNumber = resultNumber;
				this.range = range;
				this.searchType = searchType;
				this.longitude = longitude;
				this.latitude = latitude;
				this.channel = "APP";
				// A service filter of 0 means no filter
				if(service != 0) {
					this.services = Arrays.asList(service);
				}
			}
		}
	}
}
