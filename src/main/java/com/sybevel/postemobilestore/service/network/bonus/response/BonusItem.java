/*
 * One bonus entry from the bonus response. It holds the bonus name, its position and its indexed
 * attributes as received, plus a name-keyed map that RetrieveBonusService builds from them.
 */
package com.sybevel.postemobilestore.service.network.bonus.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class BonusItem implements Serializable {

    @SerializedName("BonusName")
    private String bonusName;

    @SerializedName("BonusIndex")
    private Long bonusIndex;

    @SerializedName("Attributes")
    private List<AttributeInfo> attributes;

    /**
     * Starts empty. It is filled with attribute name to value pairs by matching each attribute
     * index against the response's shared attribute list.
     */
    private HashMap<String, String> attributeValues = new HashMap<>();

    public String getBonusName() {
        return bonusName;
    }

    public Long getBonusIndex() {
        return bonusIndex;
    }

    public List<AttributeInfo> getAttributes() {
        return attributes;
    }

    public HashMap<String, String> getAttributeValues() {
        return attributeValues;
    }
}
