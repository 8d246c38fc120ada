/*
 * Request body for a deal search, which Gson turns into JSON with the deal type, page, deal state
 * and the filter and order lists. Code can set only the page and the deal state; the other fields
 * keep whatever Gson or their defaults gave them.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.content.deals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DealQuery implements Serializable {

    @SerializedName("dealType")
    private String dealType;

    /**
     * This is a primitive int, so a page that was never set is written as 0 instead of being left
     * out.
     */
    @SerializedName("page")
    private int page;

    @SerializedName("dealState")
    private String dealState;

    @SerializedName("filters")
    private ArrayList<DealFilter> filters;

    @SerializedName("order")
    private ArrayList<DealOrder> order;

    public void setPage(int page) {
        this.page = page;
    }

    public String getDealState() {
        return dealState;
    }

    public void setDealState(String dealState) {
        this.dealState = dealState;
    }

}
