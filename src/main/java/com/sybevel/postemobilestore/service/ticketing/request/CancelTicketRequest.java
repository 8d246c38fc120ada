/*
 * Builds the JSON body for cancelling a ticket: Gson nests an "outsourcedRequest" object inside
 * "InfoUpCancelTicketRequestHolder", holding the ticket id with a fixed operator and channel. Each
 * level is created by the constructor above it, so new CancelTicketRequest(id) yields the whole
 * tree at once. CancelTicketTask then reaches the innermost object through
 * getHolder().getRequest() to set the remaining fields.
 */
package com.sybevel.postemobilestore.service.ticketing.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class CancelTicketRequest extends CredentialsRequest {

	@SerializedName("InfoUpCancelTicketRequestHolder")
	private CancelTicketRequestHolder holder;
	
	/**
	 * The ticket id is an int passed down unchanged to the innermost object, so 42 is serialised
	 * as "ticketId": 42.
	 */
	public CancelTicketRequest(int ticketId) {
		holder = new CancelTicketRequestHolder(ticketId);
	}
	
	public CancelTicketRequestHolder getHolder() {
		return holder;
	}
	
	public class CancelTicketRequestHolder implements Serializable {

		@SerializedName("outsourcedRequest")
		private CancelTicketOutsourcedRequest request;
		
		public CancelTicketRequestHolder(int ticketId) {
			request = new CancelTicketOutsourcedRequest(ticketId);
		}
		
		public CancelTicketOutsourcedRequest getRequest() {
			return request;
		}
		
		public class CancelTicketOutsourcedRequest implements Serializable {

			@SerializedName("msisdn")
			private String msisdn;
			@SerializedName("applicationId")
			private String applicationId;
			@SerializedName("ticketId")
			private int ticketId;
			@SerializedName("operatore")
			private String operator;
			@SerializedName("channel")
			private String channel;
			
			/**
			 * msisdn and applicationId stay null until CancelTicketTask sets them from
			 * the AuthStore at send time. Operator and channel are the same for every call.
			 */
			public CancelTicketOutsourcedRequest(int ticketId) {
				super();
				this.ticketId = ticketId;
				this.operator = "AcmeTel";
				this.channel = "APP";
			}

			public void setMsisdn(String msisdn) {
				this.msisdn = msisdn;
			}

			public void setApplicationId(String applicationId) {
				this.applicationId = applicationId;
			}
		}
		
	}
}
