package com.sybevel.postemobilestore.service.storefront;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Holds one recommended entry. Icon and store link are read from keys ending in _android, and
 * title and subtitle from plain keys.
 */
public class RecommendedContent implements Serializable {

    @c(a = "iconUrl_android")
    private String iconUrl;

    @c(a = "title")
    private String title;

    @c(a = "subtitle")
    private String subtitle;

    @c(a = "linkStore_android")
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
