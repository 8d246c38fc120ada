package com.sybevel.postemobilestore.service.storefront;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Exposes only getters, so nothing in this class changes a value once the annotated fields are
 * filled.
 */
public class AppDetails implements Serializable {

    @SerializedName("linkStore_android")
    private String linkStore;

    @SerializedName("iconUrl_android")
    private String iconUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("copyright")
    private String copyright;

    public String getLinkStore() {
        return linkStore;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getCopyright() {
        return copyright;
    }

}
