/*
 * One prepaid card alias from UserAccessInfo's aliasPPList: type, expiry date, alias, last four
 * digits and preferred flag.
 */
package com.sybevel.postemobilestore.service.gateway.tasks.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PrepaidCardInfo implements Serializable {

    public boolean isPreferred() {
        return isPreferred;
    }

    public String getPpType() {
        return ppType;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getAliasPP() {
        return aliasPP;
    }

    public String getLast4Digits() {
        return last4Digits;
    }

    /**
     * Primitive, so false when absent, while the string fields below start empty rather than null.
     */
    @SerializedName("isPreferred")
    private boolean isPreferred;

    @SerializedName("ppType")
    private String ppType = "";

    @SerializedName("expDate")
    private String expDate = "";

    @SerializedName("aliasPP")
    private String aliasPP = "";

    @SerializedName("last4Digits")
    private String last4Digits = "";
}
