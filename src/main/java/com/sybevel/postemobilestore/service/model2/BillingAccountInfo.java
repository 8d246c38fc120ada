/*
 * Pair of MSISDN and billing account, set only in the constructor and serialized under MSISDN and
 * BillingAccount.
 */
package com.sybevel.postemobilestore.service.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillingAccountInfo implements Serializable {
    @SerializedName("MSISDN")
    private String msisdn;

    @SerializedName("BillingAccount")
    private String billingAccount;

    public BillingAccountInfo(String msisdn, String billingAccount) {
        this.msisdn = msisdn;
        this.billingAccount = billingAccount;
    }
}
