/*
 * Wraps the "newsTicker" array of a reply as a list of NewsItem entries parsed by Gson; the list
 * is null if the key is absent.
 */
package com.sybevel.postemobilestore.service.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsTicker implements Serializable {

    @SerializedName("newsTicker")
    private List<NewsItem> newsTicker;

    public List<NewsItem> getNewsTicker() {
        return newsTicker;
    }

}
