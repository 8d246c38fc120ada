/*
 * Builds the JSON body for a slot-status query: "InfoUpGetSlotStatusRequestHolder" wraps an
 * "outsourcedRequest" with the queue id, the frazionario, a fixed operator and channel, plus
 * msisdn and applicationId. The constructors chain, so the whole tree exists once the outer object
 * is built. GetQueueSlotStatusTask then reaches the innermost object via getHolder().getRequest()
 * to set msisdn and applicationId, which stay null until then.
 */
package com.sybevel.postemobilestore.service.ticketing.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class GetSlotStatusRequest extends CredentialsRequest {

	@SerializedName("InfoUpGetSlotStatusRequestHolder")
	private GetSlotStatusRequestHolder holder;
	
	public GetSlotStatusRequest(int queueId, String frazionario) {
		holder = new GetSlotStatusRequestHolder(queueId, frazionario);
	}
	
	public GetSlotStatusRequestHolder getHolder() {
		return holder;
	}

	public class GetSlotStatusRequestHolder implements Serializable {

		@SerializedName("outsourcedRequest")
		private GetSlotStatusOutsourcedRequest request;
		
		public GetSlotStatusRequestHolder(int queueId, String frazionario) {
			request = new GetSlotStatusOutsourcedRequest(queueId, frazionario);
		}

		public GetSlotStatusOutsourcedRequest getRequest() {
			return request;
		}

		public class GetSlotStatusOutsourcedRequest implements Serializable {

			@SerializedName("msisdn")
			private String msisdn;
			@SerializedName("applicationId")
			private String applicationId;
			@SerializedName("operatore")
			private String operator;
			@SerializedName("channel")
			private String channel;
			@SerializedName("queueId")
			private int queueId;
			@SerializedName("frazionario")
			private String frazionario;
			
			/**
			 * Only the queue id and frazionario vary between calls; operator and channel get the
			 * same fixed values every time.
			 */
			public GetSlotStatusOutsourcedRequest(int queueId, String frazionario) {
				super();
				this.operator = "AcmeTel";
				this.channel = "APP";
				this.queueId = queueId;
				this.frazionario = frazionario;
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
