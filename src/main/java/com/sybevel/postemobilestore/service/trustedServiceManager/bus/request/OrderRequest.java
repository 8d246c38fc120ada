/*
 * Order body for Gson that pairs an iccid, a mail address and an environment with a list of Ticket
 * objects, written as a nested array under Ticket's own keys.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

import java.util.ArrayList;

public class OrderRequest extends CredentialsRequest {
	@SerializedName("iccid") private String iccid;
	@SerializedName("mail") private String email;
	@SerializedName("ambiente") private String environment;
	@SerializedName("listaBiglietti") private ArrayList<Ticket> ticketList;

	/**
	 * The caller's list is kept, not copied, so later edits to it appear in the serialized body.
	 */
	public OrderRequest(String iccid, String email, String environment, ArrayList<Ticket> ticketList) {
		this.iccid = iccid;
		this.email = email;
		this.environment = environment;
		this.ticketList = ticketList;
	}
}
