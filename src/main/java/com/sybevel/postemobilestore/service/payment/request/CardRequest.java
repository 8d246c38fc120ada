/*
 * Request body for card operations, carrying aliasPP, the card number, the PAN, a fiscal code,
 * secure user info, a transaction id, an Authorization list and a nested AnagraphicInfo. Every
 * field is private with a setter only, so the object is filled in code and then turned into JSON
 * by Gson under the annotated keys.
 */
package com.sybevel.postemobilestore.service.payment.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CardRequest {

    @SerializedName("aliasPP")
    private String aliasPP;

    @SerializedName("ccNumber")
    private String ccNumber;

    @SerializedName("secureUserInfo")
    private String secureUserInfo;

    @SerializedName("authorizations")
    private ArrayList<Authorization> authorizations;

    @SerializedName("pan")
    private String pan;

    @SerializedName("fiscalCode")
    private String fiscalCode;

    @SerializedName("transactionId")
    private String transactionId;

    /**
     * Written as a nested JSON object made of every annotated AnagraphicInfo field that is set,
     * including its authorization lists.
     */
    @SerializedName("anagraphicInfo")
    private AnagraphicInfo anagraphicInfo;

    public void setAliasPP(String aliasPP) {
        this.aliasPP = aliasPP;
    }

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public void setSecureUserInfo(String secureUserInfo) {
        this.secureUserInfo = secureUserInfo;
    }

    public void setAuthorizations(ArrayList<Authorization> authorizations) {
        this.authorizations = authorizations;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAnagraphicInfo(AnagraphicInfo anagraphicInfo) {
        this.anagraphicInfo = anagraphicInfo;
    }
}
