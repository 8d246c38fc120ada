/*
 * Wraps the "filters" array of a reply, which Gson parses into a list of FilterCode entries; the
 * list is null if the key is absent.
 */
package com.sybevel.postemobilestore.service.filters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Filters implements Serializable {

    @SerializedName("filters")
    private List<FilterCode> filters;

    public List<FilterCode> getFilters() {
        return filters;
    }

}
