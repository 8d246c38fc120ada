/*
 * Gson wrapper for the "response" array of product attribute sets.
 */
package com.sybevel.postemobilestore.service.data.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSearchResponse implements Serializable {
    /**
     * Package-private, so classes in this package can read it directly.
     */
    @SerializedName("response")
    ArrayList<ProductAttributes> response;

    public ArrayList<ProductAttributes> getResponse() {
        return response;
    }
}
