/*
 * User data block that a UserSession carries under UserData: customer id, MSISDN, profile type,
 * installed asset id and tariff plan id, all set in the constructor.
 */
package com.sybevel.postemobilestore.service.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimProfileInfo implements Serializable {
    @SerializedName("CustomerId")
    private String customerId;

    @SerializedName("MSISDN")
    private String msisdn;

    @SerializedName("SimProfileType")
    private String simProfileType;

    /**
     * Boxed Long, so it can be null; Gson then omits it by default.
     */
    @SerializedName("RetrieveInstalledAssetId")
    private Long retrieveInstalledAssetId;

    @SerializedName("TariffPlanId")
    private String tariffPlanId;

    /**
     * All parameters but the fourth are Strings, so swapped string arguments still compile.
     */
    public SimProfileInfo(String customerId, String msisdn, String simProfileType,
                          Long retrieveInstalledAssetId, String tariffPlanId) {
        this.customerId = customerId;
        this.msisdn = msisdn;
        this.simProfileType = simProfileType;
        this.retrieveInstalledAssetId = retrieveInstalledAssetId;
        this.tariffPlanId = tariffPlanId;
    }
}
