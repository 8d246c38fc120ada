/*
 * Builds a signed ItemLookup query for one item id, asking for images, reviews, offers, summaries
 * and variation data. The id type decides how the id is sent: as an ASIN, or as another id type
 * searched across all indexes.
 */
package com.sybevel.postemobilestore.service.amazon.request;

import java.io.Serializable;
import java.util.HashMap;

public class BarcodeSearchRequest extends RequestSigner implements Serializable {
    private String itemId;

    /**
     * Public and empty by default, so the one-argument constructor gives an ASIN lookup unless a
     * caller sets this field.
     */
    public String idType = "";

    public BarcodeSearchRequest(String itemId) {
        super("ItemLookup", "Images,Reviews,ItemAttributes,OfferListings,Offers,OfferSummary,Variations,VariationImages,VariationSummary");
        this.itemId = itemId;
    }

    public BarcodeSearchRequest(String itemId, String idType) {
        super("ItemLookup", "Images,Reviews,ItemAttributes,OfferListings,Offers,OfferSummary,Variations,VariationImages,VariationSummary");
        this.itemId = itemId;
        this.idType = idType;
    }

    @Override
    public String build() {
        params = new HashMap<>();
        // An empty id type sends IdType=ASIN and no SearchIndex. Any other value is sent as given,
        // together with SearchIndex=All.
        if (idType.isEmpty()) {
            params.put("IdType", "ASIN");
        } else {
            params.put("IdType", idType);
            params.put("SearchIndex", "All");
        }

        params.put("Condition", "All");
        params.put("ItemId", itemId);
        params.put("IncludeReviewsSummary", "true");

        return super.build();
    }
}
