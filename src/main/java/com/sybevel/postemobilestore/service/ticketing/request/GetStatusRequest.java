/*
 * Builds the JSON body for a queue-status query, nesting an "outsourcedRequest" inside
 * "InfoUpGetStatusRequestHolder". It holds the frazionario, a fixed operator and channel, and
 * serviceId. No getters expose the nested objects, so everything is fixed at construction and
 * GetQueueStatusTask adds nothing to it.
 */
package com.sybevel.postemobilestore.service.ticketing.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

import java.io.Serializable;

public class GetStatusRequest extends CredentialsRequest {

	@SerializedName("InfoUpGetStatusRequestHolder")
	private GetStatusRequestHolder holder;
	
	public GetStatusRequest(String frazionario) {
		holder = new GetStatusRequestHolder(frazionario);
	}
	
	public class GetStatusRequestHolder implements Serializable {

		@SerializedName("outsourcedRequest")
		private GetStatusOutsourcedRequest request;
		
		public GetStatusRequestHolder(String frazionario) {
			request= new GetStatusOutsourcedRequest(frazionario);
		}
		
		public class GetStatusOutsourcedRequest implements Serializable {

			@SerializedName("frazionario")
			private String frazionario;
			@SerializedName("operatore")
			private String operator;
			@SerializedName("channel")
			private String channel;
			@SerializedName("serviceId")
			private String serviceId;
			
			/**
			 * The frazionario is the only value the caller supplies; serviceId is set to an empty
			 * string on every request.
			 */
			public GetStatusOutsourcedRequest(String frazionario) {
				super();
				this.frazionario = frazionario;
				this.operator = "AcmeTel";
				this.channel = "APP";
				this.serviceId = "";
			}
		}
	}
}
