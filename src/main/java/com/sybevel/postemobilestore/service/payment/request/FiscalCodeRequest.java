/*
 * Request body with one field, written by Gson as an object holding "fiscalCode".
 */
package com.sybevel.postemobilestore.service.payment.request;

import com.google.gson.annotations.SerializedName;

public class FiscalCodeRequest {

    @SerializedName("fiscalCode")
    private String fiscalCode;

	public void setFiscalCode(String fiscalCode) {
		this.fiscalCode = fiscalCode;
	}
}
