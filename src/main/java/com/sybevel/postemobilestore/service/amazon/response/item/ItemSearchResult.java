/*
 * Gson model of an item search reply body, holding the Items block as a SearchItems object.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

public class ItemSearchResult {
    @SerializedName("Items")
    private SearchItems items;

    public SearchItems getItems() {
        return items;
    }
}
