/*
 * General request body whose fields overlap those of NfcRequest and CardRequest: msisdn and iccid,
 * aliasPP, typePP, postamatAlias and ccNumber, a fiscal code, secure user info, a PAN, a nested
 * AnagraphicInfo, an Authorization list and a transaction id. Each field is private with just a
 * setter, and Gson turns the object into JSON under the annotated keys. Fields left unset stay
 * null, so one class can serve calls that need only some of them.
 */
package com.sybevel.postemobilestore.service.payment.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceRequest {

    @SerializedName("msisdn")
    private String msisdn;

    @SerializedName("iccid")
    private String iccid;

    @SerializedName("fiscalCode")
    private String fiscalCode;

    @SerializedName("secureUserInfo")
    private String secureUserInfo;

    @SerializedName("aliasPP")
    private String aliasPP;

    @SerializedName("typePP")
    private String typePP;

    @SerializedName("postamatAlias")
    private String postamatAlias;

    @SerializedName("ccNumber")
    private String ccNumber;

    /**
     * Free-form string; this class enforces no set of allowed actions.
     */
    @SerializedName("action")
    private String action;

    @SerializedName("pan")
    private String pan;

    /**
     * Same type that AnagraphicResponse and PaymentResponse return, so a parsed record can be
     * placed here unchanged and sent back as a nested object.
     */
    @SerializedName("anagraphicInfo")
    private AnagraphicInfo anagraphicInfo;

    @SerializedName("authorizations")
    private ArrayList<Authorization> authorizations;

    @SerializedName("transactionId")
    private String transactionId;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }

    public void setSecureUserInfo(String secureUserInfo) {
        this.secureUserInfo = secureUserInfo;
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

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setAnagraphicInfo(AnagraphicInfo anagraphicInfo) {
        this.anagraphicInfo = anagraphicInfo;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAuthorizations(ArrayList<Authorization> authorizations) {
        this.authorizations = authorizations;
    }
}
