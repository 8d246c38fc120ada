/*
 * Holds the list of ProductImage objects for one item. The list is set either by Gson from the
 * ImageSet member or by ImageListAdapter through setImageSets.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsWrapper implements Serializable {
    @SerializedName("ImageSet")
    private ArrayList<ProductImage> imageSets;

    public ArrayList<ProductImage> getImageSets() {
        return imageSets;
    }

    public void setImageSets(ArrayList<ProductImage> imageSets) {
        this.imageSets = imageSets;
    }
}
