/*
 * A button shown with a news item, made of its label text and the LinkTarget it leads to, both
 * filled by Gson from JSON.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.content.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsButton implements Serializable {

    @SerializedName("text")
    private String text;

    @SerializedName("link")
    private LinkTarget link;

    public String getText() {
        return text;
    }

    public LinkTarget getLink() {
        return link;
    }

}
