/*
 * Result of the categories endpoint. RetrieveOptionCategoriesService sorts its list in place after
 * a successful call.
 */
package com.sybevel.postemobilestore.service.network.category.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

import java.util.List;

public class CategoryResponse extends ServiceResponse {

    @SerializedName("ListOfCategories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

}
