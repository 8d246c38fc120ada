/*
 * Result of the bonus lookup. It holds the list of bonuses and a shared attribute list that gives
 * each attribute index its name. It also holds product and asset ids, which are not read from the
 * reply but copied from the request on success.
 */
package com.sybevel.postemobilestore.service.network.bonus.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;

import java.util.List;

public class BonusResponse extends ServiceResponse {
    @SerializedName("SearchDate")
    private String searchDate;

    @SerializedName("InfoMessage")
    private String infoMessage;

    /**
     * Lookup table for BonusItem attributes. Each bonus item refers to these entries by index to
     * get the attribute name.
     */
    @SerializedName("Attributes")
    private List<AttributeInfo> attributes;

    @SerializedName("ListOfBonus")
    private List<BonusItem> listOfBonus;

    private Long productId;
    private String assetId;

    public List<AttributeInfo> getAttributes() {
        return attributes;
    }

    public List<BonusItem> getBonusList() {
        return listOfBonus;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getProductId() {
        return productId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
}
