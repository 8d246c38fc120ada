/*
 * Builds signed ItemSearch queries from keywords and a search index, asking for images,
 * attributes, offers and reviews. The no-argument build sends no ItemPage key, while
 * build(itemPage) adds one to ask for a given result page. Both versions start from a fresh params
 * map before RequestSigner.build.
 */
package com.sybevel.postemobilestore.service.amazon.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class InfoParams extends RequestSigner implements Serializable {
    @SerializedName("SearchIndex")
    private String searchIndex;

    @SerializedName("Keywords")
    private String keywords;

    public InfoParams(String keywords, String searchIndex) {
        super("ItemSearch", "Images,ItemAttributes,Offers,Reviews");
        this.searchIndex = searchIndex;
        this.keywords = keywords;
    }

    @Override
    public String build() {
        params = new HashMap<>();
        params.put("SearchIndex", searchIndex);
        params.put("Keywords", keywords);
        params.put("IncludeReviewsSummary", "true");

        return super.build();
    }

    /**
     * Same three keys as build(), plus ItemPage passed through as text, for example "2".
     */
    public String build(String itemPage) {
        params = new HashMap<>();
        params.put("SearchIndex", searchIndex);
        params.put("Keywords", keywords);
        params.put("IncludeReviewsSummary", "true");
        params.put("ItemPage", itemPage);

        return super.build();
    }
}
