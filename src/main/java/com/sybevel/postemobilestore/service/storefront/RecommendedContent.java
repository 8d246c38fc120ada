/*
 * Holds one recommended-app entry of a storefront reply, parsed by Gson. Title and subtitle come
 * from plain keys, and the icon and store link come from the Android-specific keys. Each getter
 * returns null when its key is missing.
 */
package com.sybevel.postemobilestore.service.storefront;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendedContent implements Serializable {

    @SerializedName("iconUrl_android")
    private String iconUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("linkStore_android")
    private String linkStore;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLinkStore() {
        return linkStore;
    }

}
