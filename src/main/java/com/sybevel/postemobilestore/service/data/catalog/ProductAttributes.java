/*
 * Gson-mapped search attributes for a product. Lower-case JSON keys map to camel-case fields, and
 * only department and search index have getters.
 */
package com.sybevel.postemobilestore.service.data.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductAttributes implements Serializable {
    @SerializedName("rootbrowsenode")
    private String rootBrowseNode;
    @SerializedName("searchindex")
    private String searchIndex;
    @SerializedName("department")
    private String department;
    @SerializedName("itemSearch")
    private ArrayList<String> itemSearch;
    @SerializedName("sortvalues")
    private ArrayList<String> sortValues;

    public String getDepartment() {
        return department;
    }

    public String getSearchIndex() {
        return searchIndex;
    }
}
