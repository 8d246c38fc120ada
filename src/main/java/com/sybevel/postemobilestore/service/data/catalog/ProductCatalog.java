/*
 * Gson-mapped product catalog: a timestamp string plus the list of items.
 */
package com.sybevel.postemobilestore.service.data.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductCatalog implements Serializable {
    @SerializedName("timestamp")
    private String timestamp;
    /**
     * The JSON key is the singular "element", although it holds an array.
     */
    @SerializedName("element")
    private ArrayList<ProductItem> elements;

    public ArrayList<ProductItem> getElements() {
        return elements;
    }
}
