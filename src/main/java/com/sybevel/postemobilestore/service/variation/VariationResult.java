/*
 * Wraps the Items of an ItemLookup response so Gson can map the outer object onto a
 * VariationItemList.
 */
package com.sybevel.postemobilestore.service.variation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of ItemLookupResponse: the looked-up items.
 */
public class VariationResult implements Serializable {
    @SerializedName("Items")
    private VariationItemList items;

    public VariationItemList getItems() {
        return items;
    }
}
