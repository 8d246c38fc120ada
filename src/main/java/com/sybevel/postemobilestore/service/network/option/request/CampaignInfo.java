/*
 * Campaign data sent under GPAdditionalInfo, pairing a CampaignId with a Price held as a string;
 * OptionManagementService fills it from the third and fourth option strings.
 */
package com.sybevel.postemobilestore.service.network.option.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CampaignInfo implements Serializable {
    @SerializedName("CampaignId")
    private String campaignId;

    @SerializedName("Price")
    private String price;

    public CampaignInfo(String paramString1, String paramString2) {
        this.campaignId = paramString1;
        this.price = paramString2;
    }
}
