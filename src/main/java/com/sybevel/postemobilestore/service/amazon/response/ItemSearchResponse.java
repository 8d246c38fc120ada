/*
 * Gson target for an item lookup reply. The top-level ItemLookupResponse member is mapped into a
 * VariationResult and returned by the getter.
 */
package com.sybevel.postemobilestore.service.amazon.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.variation.VariationResult;

import java.io.Serializable;

public class ItemSearchResponse implements Serializable {
    @SerializedName("ItemLookupResponse")
    private VariationResult itemLookupResponse;

    public VariationResult getItemLookupResponse() {
        return itemLookupResponse;
    }
}
