/*
 * Shapes a reward summary request as {"RewardSummaryRequestBean": {...}}, alongside whatever
 * CredentialsRequest adds. Its filter values and date bounds are all plain Strings.
 */
package com.sybevel.postemobilestore.service.rewardsummary;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.CredentialsRequest;

public class RewardSummaryRequest extends CredentialsRequest {

    @SerializedName("RewardSummaryRequestBean")
    private RewardSummaryRequestBean requestBean;

    /**
     * This is an inner, non-static class. Each instance is tied to an enclosing
     * RewardSummaryRequest and can only be created through one.
     */
    public class RewardSummaryRequestBean {

        @SerializedName("serviceId")
        private String serviceId;
        @SerializedName("transactionId")
        private String transactionId;
        @SerializedName("aliasPP")
        private String aliasPP;
        @SerializedName("fromDate")
        private String fromDate;
        @SerializedName("toDate")
        private String toDate;
    }

}
