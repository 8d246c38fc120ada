/*
 * Holds one deal record as Gson reads it from JSON, with each field bound to its JSON key by
 * @SerializedName and every value kept as a raw string. The getters hand back the stored strings
 * unchanged, except the discount, which is shortened before it is returned. DealResponse carries
 * lists of these records, and Serializable lets a deal be passed whole between Android components.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.content.deals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Deal implements Serializable {

    /**
     * The Java name differs in case from the JSON key dealID, so the annotation alone decides
     * which key fills this field.
     */
    @SerializedName("dealID")
    private String dealId;

    @SerializedName("dealType")
    private String dealType;

    @SerializedName("dealState")
    private String dealState;

    @SerializedName("category")
    private String category;

    @SerializedName("asin")
    private String asin;

    @SerializedName("dealTitle")
    private String dealTitle;

    @SerializedName("dealStartTime")
    private String dealStartTime;

    @SerializedName("dealEndTime")
    private String dealEndTime;

    /**
     * Prices stay as the strings the server sent; nothing here parses them as numbers.
     */
    @SerializedName("listPrice")
    private String listPrice;

    @SerializedName("dealPrice")
    private String dealPrice;

    @SerializedName("discountString")
    private String discountString;

    @SerializedName("dealURL")
    private String dealUrl;

    @SerializedName("imageURL")
    private String imageUrl;

    @SerializedName("browseNodeId1")
    private String browseNodeId1;

    @SerializedName("subcategoryPath1")
    private String subcategoryPath1;

    @SerializedName("browseNodeId2")
    private String browseNodeId2;

    @SerializedName("subcategoryPath2")
    private String subcategoryPath2;

    @SerializedName("marketingMessage")
    private String marketingMessage;

    public String getDealType() {
        return dealType;
    }

    public String getCategory() {
        return category;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public String getDealStartTime() {
        return dealStartTime;
    }

    public String getDealEndTime() {
        return dealEndTime;
    }

    public String getListPrice() {
        return listPrice;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    // Cuts the discount at the first comma, else at the first dot.
    public String getDiscount() {
        // The comma is tested first, so "25,5%" gives "25", "10.0" gives "10", "1.234,5" gives
        // "1.234", and "30%" or null comes back unchanged.
        if (discountString != null && discountString.contains(",")) {
            return discountString.substring(0, discountString.indexOf(","));
        } else if (discountString != null && discountString.contains(".")) {
            return discountString.substring(0, discountString.indexOf("."));
        } else {
            return discountString;
        }
    }

    public String getDealUrl() {
        return dealUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
