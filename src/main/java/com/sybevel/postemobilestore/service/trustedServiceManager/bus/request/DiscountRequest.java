/*
 * Holds five strings for a discount-number request. There are no getters or setters, so the values
 * leave only through serialization. Gson writes each field under its @SerializedName key, so
 * environment goes out as "ambiente".
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.CredentialsRequest;

public class DiscountRequest extends CredentialsRequest {
	@SerializedName("discountNumber") private String discountNumber;
	@SerializedName("codeline") private String codeline;
	@SerializedName("departure") private String departure;
	@SerializedName("arrival") private String arrival;
	@SerializedName("ambiente") private String environment;

	public DiscountRequest(String discountNumber, String codeline, String departure, String arrival, String environment) {
		this.discountNumber = discountNumber;
		this.codeline = codeline;
		this.departure = departure;
		this.arrival = arrival;
		this.environment = environment;
	}
}
