/*
 * One option category as received from the categories endpoint, ordered by its Index value through
 * compareTo.
 */
package com.sybevel.postemobilestore.service.network.category.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable, Comparable {

    @SerializedName("CategoryId")
    private Long categoryId;

    @SerializedName("Label")
    private String label;

    @SerializedName("Index")
    private Long index;

    @Override
    public int compareTo(Object o) {
        return compareByIndex((Category) o);
    }

    public String getLabel() {
        return this.label;
    }

    public Long getIndex() {
        return this.index;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    /**
     * Example: indices 2 and 5 give a negative result, so 2 sorts first. Both indices must be
     * non-null, because Long.compareTo is called on them.
     */
    public int compareByIndex(Category o) {
        return getIndex().compareTo(o.getIndex());
    }


}
