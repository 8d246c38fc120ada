/*
 * Gson target for an item search reply. The top-level ItemSearchResponse member is mapped into an
 * ItemSearchResult that holds the found items.
 */
package com.sybevel.postemobilestore.service.amazon.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.amazon.response.item.ItemSearchResult;

import java.io.Serializable;

public class ItemListResponse implements Serializable {
    @SerializedName("ItemSearchResponse")
    private ItemSearchResult itemSearchResponse;

    public ItemSearchResult getItemSearchResponse() {
        return itemSearchResponse;
    }
}
