/*
 * Gson-mapped response adding only a transaction identifier, read from the transactionId key, to
 * the ServiceResponse fields.
 */
package com.sybevel.postemobilestore.service.gateway.friendspay.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

/**
 * 
 * TransactionRef class
 */
public class TransactionRef extends ServiceResponse {

	
	@SerializedName("transactionId")
	private String transactionId;
	
}
