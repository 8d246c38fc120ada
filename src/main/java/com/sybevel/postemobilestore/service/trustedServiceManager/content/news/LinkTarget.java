/*
 * Where a news button leads, held as a type string and a value string read by Gson; nothing here
 * interprets either one, so callers decide how to act on them.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.content.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkTarget implements Serializable {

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
