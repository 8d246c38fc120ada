/*
 * Describes the JSON shape of a fuller office search: "RicercaUpAvanzateRequestHolder" wraps an
 * "outsourcedRequest" object. That object holds msisdn, applicationId, result count and range, the
 * place filters comune, provincia, localita and cap, search type, service and opening-day lists,
 * an opening time, coordinates and channel. Field names map to JSON keys through SerializedName,
 * for example municipality to "comune" and openingTime to "orario".
 */
package com.sybevel.postemobilestore.service.ticketing.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;
import java.util.List;

public class SearchAdvancedRequest extends CredentialsRequest {

	@SerializedName("RicercaUpAvanzateRequestHolder")
	private SearchAdvancedRequestHolder holder;
	
	public class SearchAdvancedRequestHolder implements Serializable {

		@SerializedName("outsourcedRequest")
		private SearchAdvancedOutsourcedRequest request;
		
		public class SearchAdvancedOutsourcedRequest implements Serializable {
			
			@SerializedName("msisdn")
			private String msisdn;
			@SerializedName("applicationId")
			private String applicationId;
			@SerializedName("resultNumber")
			private String resultNumber;
			@SerializedName("range")
			private String range;
			@SerializedName("comune")
			private String municipality;
			@SerializedName("provincia")
			private String province;
			@SerializedName("localita")
			private String locality;
			@SerializedName("cap")
			private String cap;
			@SerializedName("searchType")
			private String searchType;
			/**
			 * services and openingDays are lists of strings, unlike the integer service list in
			 * SearchAdvancedQueueRequest.
			 */
			@SerializedName("servizi")
			private List<String> services;
			@SerializedName("orario")
			private String openingTime;
			@SerializedName("giorniApertura")
			private List<String> openingDays;
			@SerializedName("longitude")
			private String longitude;
			@SerializedName("latitude")
			private String latitude;
			@SerializedName("channel")
			private String channel;
		}
	}
}
