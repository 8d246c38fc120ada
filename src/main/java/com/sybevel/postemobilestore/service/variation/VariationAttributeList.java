/*
 * Holds the attributes of one variation in a list of its own; VariationAttributeListDeserializer
 * builds it through the constructor.
 */
package com.sybevel.postemobilestore.service.variation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The VariationAttributes of an item; VariationAttributeListDeserializer fills it.
 */
public class VariationAttributeList implements Serializable {
    private ArrayList<VariationAttribute> variationAttribute;

    public VariationAttributeList(List<VariationAttribute> variationAttribute) {
        // Copies the given list, so later changes to the caller's list do not show here; a null
        // argument throws NullPointerException.
        this.variationAttribute = new ArrayList<>(variationAttribute);
    }

    public ArrayList<VariationAttribute> getVariationAttribute() {
        return variationAttribute;
    }
}
