/*
 * Request body pairing a fiscal code with a list of Authorization key/value entries, both set
 * through setters and written by Gson under "fiscalCode" and "authorizations".
 */
package com.sybevel.postemobilestore.service.payment.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AuthorizationRequest {

    @SerializedName("fiscalCode")
    private String fiscalCode;

    @SerializedName("authorizations")
	private ArrayList<Authorization> authorizations;

	public void setFiscalCode(String fiscalCode) {
		this.fiscalCode = fiscalCode;
	}

	public void setAuthorizations(ArrayList<Authorization> authorizations) {
		this.authorizations = authorizations;
	}
}
