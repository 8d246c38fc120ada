/*
 * Request body for NFC-related calls, carrying msisdn and iccid, the payment fields aliasPP,
 * typePP, postamatAlias and ccNumber, an NFC alias, an action and a transaction id.
 */
package com.sybevel.postemobilestore.service.payment.request;

import com.google.gson.annotations.SerializedName;

public class NfcRequest {

    /**
     * Fields are public as well as having setters, so they can be assigned directly; either route
     * sets the same value that Gson serializes.
     */
    @SerializedName("msisdn")
    public String msisdn;

    @SerializedName("iccid")
    public String iccid;

    @SerializedName("aliasPP")
    public String aliasPP;

    @SerializedName("typePP")
    public String typePP;

    @SerializedName("postamatAlias")
    public String postamatAlias;

    @SerializedName("ccNumber")
    public String ccNumber;

    @SerializedName("action")
    public String action;

    @SerializedName("aliasNFC")
    public String aliasNFC;

    @SerializedName("transactionId")
    public String transactionId;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setAliasPP(String aliasPP) {
        this.aliasPP = aliasPP;
    }

    public void setTypePP(String typePP) {
        this.typePP = typePP;
    }

    public void setPostamatAlias(String postamatAlias) {
        this.postamatAlias = postamatAlias;
    }

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The setter spells "Nfc" while the field and JSON key spell "aliasNFC"; the JSON key comes
     * from the annotation, not the method name.
     */
    public void setAliasNfc(String aliasNFC) {
        this.aliasNFC = aliasNFC;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
