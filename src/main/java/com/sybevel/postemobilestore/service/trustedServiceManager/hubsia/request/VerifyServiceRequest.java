/*
 * Body for service verification: the ICCID plus category, amount, PIN type, company (sent as
 * "azienda"), email, fiscal code and an invoice flag.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request;

import com.google.gson.annotations.SerializedName;

public class VerifyServiceRequest extends IccidRequest {
	@SerializedName("idServiceCategory")
	private int serviceCategoryId;
	@SerializedName("amount")
	private int amount;
	@SerializedName("pinType")
	private String pinType;
	@SerializedName("azienda")
	private String company;
	@SerializedName("email")
	private String email;
	@SerializedName("fiscalCode")
	private String fiscalCode;
	@SerializedName("demandBill")
	private boolean demandBill;

	/**
	 * The argument order differs from the field order: serviceCategoryId and fiscalCode come last.
	 * Swapping two ints or two strings here still compiles.
	 */
	public VerifyServiceRequest(String iccid, int amount, String pinType, String company, String email, boolean demandBill, int serviceCategoryId, String fiscalCode) {
		super(iccid);
		this.amount = amount;
		this.pinType = pinType;
		this.company = company;
		this.email = email;
		this.demandBill = demandBill;
		this.serviceCategoryId = serviceCategoryId;
		this.fiscalCode = fiscalCode;
	}
}
