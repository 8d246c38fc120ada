/*
 * Request body for a card payment step, carrying a fiscal code, secure user info, aliasPP, the
 * card's CVV2 and expiry, and a transaction id. All are strings filled through setters only, so
 * nothing here checks their length or format.
 */
package com.sybevel.postemobilestore.service.payment.request;

import com.google.gson.annotations.SerializedName;

public class PaymentCardRequest {

    @SerializedName("fiscalCode")
    private String fiscalCode;

    @SerializedName("secureUserInfo")
    private String secureUserInfo;

    @SerializedName("aliasPP")
    private String aliasPP;

    @SerializedName("cvv2")
    private String cvv2;

    /**
     * Year and month are separate strings, so whether they are two or four digits, or zero-padded,
     * is decided entirely by the caller.
     */
    @SerializedName("expirationYear")
    private String expirationYear;

    @SerializedName("expirationMonth")
    private String expirationMonth;

    @SerializedName("transactionId")
    private String transactionId;

	public void setFiscalCode(String fiscalCode) {
		this.fiscalCode = fiscalCode;
	}

	public void setSecureUserInfo(String secureUserInfo) {
		this.secureUserInfo = secureUserInfo;
	}

	public void setAliasPP(String aliasPP) {
		this.aliasPP = aliasPP;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public void setExpirationYear(String expirationYear) {
		this.expirationYear = expirationYear;
	}

	public void setExpirationMonth(String expirationMonth) {
		this.expirationMonth = expirationMonth;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
}
