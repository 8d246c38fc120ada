package com.sybevel.postemobilestore.service.variation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One dimension value of a variation, for example Name "Color", Value "Red".
 */
public class VariationAttribute implements Serializable {
    @SerializedName("Name")
    private String name;

    @SerializedName("Value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
