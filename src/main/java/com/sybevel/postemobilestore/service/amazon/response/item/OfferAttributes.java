/*
 * Gson model of an offer's attributes, mapping only the condition text that ItemListWrapper
 * compares case-insensitively.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OfferAttributes implements Serializable {
    @SerializedName("Condition")
    private String condition;

    public String getCondition() {
        return condition;
    }
}
