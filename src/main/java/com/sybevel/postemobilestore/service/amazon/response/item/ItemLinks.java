/*
 * Gson model that maps an item's ItemLink array into a list of ItemLink objects. It has no
 * accessor.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemLinks implements Serializable {
    @SerializedName("ItemLink")
    private ArrayList<ItemLink> itemLink;
}
