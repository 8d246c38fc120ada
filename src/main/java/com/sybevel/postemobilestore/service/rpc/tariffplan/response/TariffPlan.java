/*
 * One tariff plan in a tariff plan response, filled by Gson. The Abstract key lands in summary,
 * and index is read from Index but has no getter.
 */
package com.sybevel.postemobilestore.service.rpc.tariffplan.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TariffPlan implements Serializable {

    /**
     * Boxed Long, so it is null rather than 0 when the key is missing.
     */
    @SerializedName("TariffPlanId")
    private Long tariffPlanId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    @SerializedName("Abstract")
    private String summary;

    @SerializedName("Index")
    private Long index;

    public Long getTariffPlanId() {
        return tariffPlanId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

}
