/*
 * Gson-mapped reply of the benefit service, adding a search date, a benefit, bonuses, their
 * attribute-name table and an info message to the inherited status.
 */
package com.sybevel.postemobilestore.service.benefit.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusItem;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;

import java.util.List;

public class BenefitResponse extends ServiceResponse {
    @SerializedName("SearchDate")
    private String searchDate;

    @SerializedName("Benefit")
    private Benefit benefit;

    /**
     * Lookup table keyed by attribute index; RetrieveBenefitTask copies its names onto every
     * bonus's attributes.
     */
    @SerializedName("BonusAttributes")
    private List<AttributeInfo> bonusAttributes;

    /**
     * Each bonus's attributes arrive without names and are filled from bonusAttributes.
     */
    @SerializedName("ListOfBonus")
    private List<BonusItem> bonuses;

    @SerializedName("InfoMessage")
    private String infoMessage;

    public String getInfoMessage() { return infoMessage; }

    public List<BonusItem> getBonuses() { return bonuses; }

    public List<AttributeInfo> getBonusAttributes() { return bonusAttributes; }
}
