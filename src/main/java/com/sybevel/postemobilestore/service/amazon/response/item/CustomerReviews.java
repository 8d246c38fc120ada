/*
 * Gson model of an item's reviews block, holding a has-reviews flag and an iframe URL. Only the
 * URL is exposed.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerReviews implements Serializable {
    @SerializedName("HasReviews")
    private boolean hasReviews;

    @SerializedName("IFrameURL")
    private String iFrameUrl;

    public String getIFrameUrl() {
        return iFrameUrl;
    }
}
