/*
 * Reply carrying recharge limits. Plafond and residual plafond are the only fields with getters
 * and are returned as raw strings. The mini refill, transfer flag, product code, ppType and
 * transaction id are deserialized but not exposed.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

public class RechargeLimitsResponse extends ServiceResponse {

    @SerializedName("miniRefill")
    private String miniRefill;

    @SerializedName("plafond")
    private String plafond;

    @SerializedName("residualPlafond")
    private String residualPlafond;

    @SerializedName("transferEnabled")
    private boolean transferEnabled;

    @SerializedName("productCode")
    private String productCode;

    @SerializedName("ppType")
    private String ppType;

    @SerializedName("transactionId")
    private String transactionId;

    public String getPlafond() {
        return plafond;
    }

    public String getResidualPlafond() {
        return residualPlafond;
    }

}
