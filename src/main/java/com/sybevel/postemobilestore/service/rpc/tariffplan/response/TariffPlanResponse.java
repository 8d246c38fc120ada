/*
 * Tariff plan response in which Gson fills totalTariffPlan and listOfTariffPlan from
 * TotalTariffPlan and ListOfTariffPlan; totalTariffPlan has no getter.
 */
package com.sybevel.postemobilestore.service.rpc.tariffplan.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

import java.util.List;

/**
 * Response of the tariff plan service.
 */
public class TariffPlanResponse extends ServiceResponse {

    @SerializedName("TotalTariffPlan")
    private Long totalTariffPlan;

    @SerializedName("ListOfTariffPlan")
    private List<TariffPlan> listOfTariffPlan;

    /**
     * Getter.
     */
    public List<TariffPlan> getListOfTariffPlan() {
        // Returns null, not an empty list, when the key is absent.
        return listOfTariffPlan;
    }
}
