/*
 * Groups an MSISDN and a birth date for the simCredentials part of a version check; the
 * constructor always sets the network operator to UNKNOWN.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SimCredentials implements Serializable {

	public SimCredentials(String msisdn, String birthDate) {
		customerControlData = new CustomerControlData(birthDate);
        this.networkOperator = "UNKNOWN";
        this.msisdn = msisdn;
	}

    @SerializedName("customerControlData")
    private CustomerControlData customerControlData;

    @SerializedName("networkOperator")
    private String networkOperator;

    @SerializedName("msisdn")
    private String msisdn;

	/**
	 * This private inner class nests the birth date one level down, under customerControlData in
	 * the JSON.
	 */
	@SuppressWarnings("serial")
	private class CustomerControlData implements Serializable {
		@SerializedName("birthDate")
		private String birthDate;

		public CustomerControlData(String birthDate) {
			this.birthDate = birthDate;
		}
	}
}
