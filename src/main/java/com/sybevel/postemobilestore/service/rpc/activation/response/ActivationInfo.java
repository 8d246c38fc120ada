package com.sybevel.postemobilestore.service.rpc.activation.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Price of an option activation: the shown price, its note, and the id sent back as CampaignId
 * when the option is added.
 */
public class ActivationInfo implements Serializable {

    @SerializedName("Price")
    private String price;

    @SerializedName("PriceInfoMessage")
    private String priceInfoMessage;

    @SerializedName("PriceId")
    private String priceId;

    public String getPrice() {
        return price;
    }

    public String getPriceInfoMessage() {
        return priceInfoMessage;
    }

    public String getPriceId() {
        return priceId;
    }
}
