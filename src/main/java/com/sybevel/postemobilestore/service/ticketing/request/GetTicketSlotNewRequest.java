/*
 * Builds the JSON body for requesting a ticket in a queue slot, and also carries the office,
 * service and slot objects it was built from. The constructor pulls values out of those objects
 * and hands them down through the holder to the innermost "outsourcedRequest".
 * GetTicketSlotNewTask later sets msisdn and applicationId there and, after a successful reply,
 * copies the three kept objects into the TicketInfo.
 */
package com.sybevel.postemobilestore.service.ticketing.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;
import com.sybevel.postemobilestore.service.response.QueueStatusResponse.QueueStatus.QueueSlot;
import com.sybevel.postemobilestore.service.response.WaitingTimeResponse.WaitingTimeResult.WaitingService;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.io.Serializable;

public class GetTicketSlotNewRequest extends CredentialsRequest {

	@SerializedName("InfoUpGetTicketSlotNewRequestHolder")
	private GetTicketSlotNewRequestHolder holder;
	/**
	 * These three objects are kept so that GetTicketSlotNewTask can attach them to a successful
	 * TicketInfo.
	 */
	private WaitingService queueSlot;
	private Office office;
	private QueueSlot slotStatus;
	
	/**
	 * All three objects are dereferenced here, so none may be null. Trace:
	 * queueSlot.getServiceNumber() becomes serviceId, slotStatus.getCode() becomes slotId, and
	 * office.getFractionalCode() becomes frazionario.
	 */
	public GetTicketSlotNewRequest(Office office, WaitingService queueSlot, QueueSlot slotStatus, int alertThreshold) {
		this.holder = new GetTicketSlotNewRequestHolder(queueSlot.getServiceNumber(), slotStatus.getCode(), office.getFractionalCode(), alertThreshold);
		this.queueSlot = queueSlot;
		this.office = office;
		this.slotStatus = slotStatus;
	}
	
	public GetTicketSlotNewRequestHolder getHolder() {
		return holder;
	}

	public WaitingService getQueueSlot() {
		return queueSlot;
	}

	public Office getOffice() {
		return office;
	}

	public QueueSlot getSlotStatus() {
		return slotStatus;
	}
	
	public class GetTicketSlotNewRequestHolder implements Serializable {

		@SerializedName("outsourcedRequest")
		private GetTicketSlotNewOutsourcedRequest request;
		
		public GetTicketSlotNewRequestHolder(int serviceId, String slotId, String frazionario, int alertThreshold) {
			this.request = new GetTicketSlotNewOutsourcedRequest(serviceId, slotId, frazionario, alertThreshold);
		}

		public GetTicketSlotNewOutsourcedRequest getRequest() {
			return request;
		}

		public class GetTicketSlotNewOutsourcedRequest implements Serializable {
			
			@SerializedName("msisdn")
			private String msisdn;
			@SerializedName("applicationId")
			private String applicationId;
			@SerializedName("touchpointId")
			private String touchpointId;
			@SerializedName("serviceId")
			private int serviceId;
			@SerializedName("alert")
			private boolean alert;
			@SerializedName("slotId")
			private String slotId;
			@SerializedName("frazionario")
			private String frazionario;
			@SerializedName("alertThreshold")
			private int alertThreshold;
			
			@SerializedName("operatore")
			private String operator;
			@SerializedName("channel")
			private String channel;
			
			/**
			 * touchpointId and alert get the same fixed values on every request, while
			 * alertThreshold is passed through unchanged from the outer constructor.
			 */
			public GetTicketSlotNewOutsourcedRequest(int serviceId, String slotId, String frazionario, int alertThreshold) {
				super();
				this.touchpointId = "04";
				this.serviceId = serviceId;
				this.alert = true;
				this.slotId = slotId;
				this.frazionario = frazionario;
				this.alertThreshold = alertThreshold;
				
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
