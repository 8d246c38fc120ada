package com.sybevel.postemobilestore.service.network.option.request;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Values are stored as given. The service fills them from options entries 2 and 3.
 */
public class CampaignInfo implements Serializable {
    @c(a = "CampaignId")
    private String campaignId;

    @c(a = "Price")
    private String price;

    public CampaignInfo(String paramString1, String paramString2) {
        this.campaignId = paramString1;
        this.price = paramString2;
    }
}
