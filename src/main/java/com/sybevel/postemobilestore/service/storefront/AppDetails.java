package com.sybevel.postemobilestore.service.storefront;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Exposes only getters, so nothing in this class changes a value once the annotated fields are
 * filled.
 */
public class AppDetails implements Serializable {

    @c(a = "linkStore_android")
    private String linkStore;

    @c(a = "iconUrl_android")
    private String iconUrl;

    @c(a = "description")
    private String description;

    @c(a = "copyright")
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
