/*
 * Target plan and cost figures, carried under "ChangePlanInfo" by both the tariff check request
 * and the tariff change request. The one-argument constructor leaves transactionCost and price
 * null, so only the destination plan id is filled in that form.
 */
package com.sybevel.postemobilestore.service.checktariff.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangePlanInfo implements Serializable {
    @SerializedName("DestinationTariffPlanId")
    private Long destinationTariffPlanId;
    @SerializedName("TransactionCost")
    private String transactionCost;
    @SerializedName("Price")
    private String price;

    public ChangePlanInfo(Long destinationTariffPlanId) {
        this.destinationTariffPlanId = destinationTariffPlanId;
    }

    public ChangePlanInfo(Long destinationTariffPlanId, String transactionCost, String price) {
        this.destinationTariffPlanId = destinationTariffPlanId;
        this.transactionCost = transactionCost;
        this.price = price;
    }
}
