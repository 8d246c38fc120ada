package com.sybevel.postemobilestore.service.variation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of items (Items, or an item's Variations), filled by PriceTypeAdapter; for Variations it
 * also carries the names of the variation dimensions.
 */
public class VariationItemList implements Serializable {
    private ArrayList<VariationItem> item;

    private Dimensions dimensions;

    public ArrayList<VariationItem> getItemList() {
        return item;
    }

    public void setItem(ArrayList<VariationItem> item) {
        this.item = item;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * VariationDimensions: one name or several, for example "Color" and "Size".
     */
    public static class Dimensions implements Serializable {
        @SerializedName("VariationDimension")
        private ArrayList<String> names;

        public ArrayList<String> getNames() {
            return names;
        }
    }
}
