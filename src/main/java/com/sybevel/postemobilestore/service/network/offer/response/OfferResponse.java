/*
 * Result of the offer endpoint, exposing only the search info object parsed from the SearchInfo
 * field.
 */
package com.sybevel.postemobilestore.service.network.offer.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.SearchInfo;

public class OfferResponse extends ServiceResponse {

    @SerializedName("SearchInfo")
    private SearchInfo searchInfo;

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }

}
