/*
 * Gson model of one page of search results: total result and page counts plus the ProductItem
 * entries. Total pages has no getter. The item list stays null when the reply has no Item member.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchItems {
    @SerializedName("TotalResults")
    private int totalResults;

    @SerializedName("TotalPages")
    private int totalPages;

    @SerializedName("Item")
    private ArrayList<ProductItem> items;

    public int getTotalResults() {
        return totalResults;
    }

    public ArrayList<ProductItem> getItems() {
        return items;
    }
}
