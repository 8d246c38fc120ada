/*
 * Holds a storefront reply, which Gson fills: a list of recommended entries, a banner AppDetails
 * and an enabled flag.
 */
package com.sybevel.postemobilestore.service.storefront;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreContent implements Serializable {

    /**
     * Starts as an empty list, so when the key is absent the getter returns an empty list instead
     * of null.
     */
    @SerializedName("recommendedContents")
    private ArrayList<RecommendedContent> recommendedContents = new ArrayList<>();

    @SerializedName("bannerContent")
    private AppDetails bannerContent;

    @SerializedName("enabled")
    private boolean enabled;

    public ArrayList<RecommendedContent> getRecommendedContents() {
        return recommendedContents;
    }

    public AppDetails getBannerContent() {
        return bannerContent;
    }

}
