/*
 * Holds a news item's link target as two strings parsed by Gson, a type and a value; each is null
 * when its key is missing.
 */
package com.sybevel.postemobilestore.service.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsLink implements Serializable {

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

}
