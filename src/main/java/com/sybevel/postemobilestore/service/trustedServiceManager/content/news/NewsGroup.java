/*
 * A named set of news items with an update time and a revision number, as parsed from JSON. Only
 * the item list has a getter, and it returns the stored list itself, or null when the key was
 * missing.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.content.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsGroup implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("updatedAt")
    private String updatedAt;

    @SerializedName("revision")
    private Integer revision;

    @SerializedName("newsList")
    private List<NewsItem> newsList;

    public List<NewsItem> getNewsList() {
        return newsList;
    }

}
