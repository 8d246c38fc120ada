/*
 * Builds a signed CartCreate query for a new cart. The constructor puts one ASIN and one quantity
 * into two parallel lists. build turns each list position into numbered Item.N keys, and
 * RequestSigner.build then adds the shared keys and signs.
 */
package com.sybevel.postemobilestore.service.amazon.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AddItemRequest extends RequestSigner implements Serializable {
    private ArrayList<String> asins = new ArrayList<>();
    private ArrayList<String> quantities;

    public AddItemRequest(String asin, String quantity) {
        super("CartCreate", "Cart");
        this.asins.add(asin);

        this.quantities = new ArrayList<>();
        this.quantities.add(quantity);
    }

    @Override
    public String build() {
        // The lists are read pairwise by index, so when their lengths differ build returns an
        // empty string instead of a signed query.
        if (asins.size() != quantities.size()) return "";
        this.params = new HashMap<>();

        // Numbering starts at 1, so index 0 becomes Item.1.ASIN and Item.1.Quantity.
        for(int index = 0; index < asins.size(); index++) {
            this.params.put("Item."+(index+1)+".ASIN", asins.get(index));
            this.params.put("Item."+(index+1)+".Quantity", quantities.get(index));
        }

        return super.build();
    }
}
