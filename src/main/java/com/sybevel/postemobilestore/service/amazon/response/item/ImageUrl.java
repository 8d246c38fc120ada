/*
 * Gson model of one image reference, mapping the URL member to a string returned by getUrl.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageUrl implements Serializable {
    @SerializedName("URL")
    private String url;

    public String getUrl() {
        return url;
    }
}
