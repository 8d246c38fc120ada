package com.sybevel.postemobilestore.service.variation;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.amazon.response.item.ProductItem;

/**
 * A product from ItemLookup: a parent with its Variations, or one variation with the
 * VariationAttributes that tell it apart.
 */
public class VariationItem extends ProductItem {
    @SerializedName("VariationAttributes")
    private VariationAttributeList variationAttributes;

    @SerializedName("Variations")
    private VariationItemList variations;

    public VariationAttributeList getVariationAttributes() {
        return variationAttributes;
    }

    public VariationItemList getVariations() {
        return variations;
    }
}
