/*
 * A media reference for a news item, read by Gson, with a url and a server string that have
 * getters and a type string that has none.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.content.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsMedia implements Serializable {

    @SerializedName("url")
    private String url;

    @SerializedName("type")
    private String type;

    @SerializedName("server")
    private String server;

    public String getUrl() {
        return url;
    }

    public String getServer() {
        return server;
    }

}
