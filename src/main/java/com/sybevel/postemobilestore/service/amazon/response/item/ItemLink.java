/*
 * Gson model of one item link, holding a description and a URL. Neither field has a getter.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemLink implements Serializable {
    @SerializedName("Description")
    private String description;

    @SerializedName("URL")
    private String url;
}
