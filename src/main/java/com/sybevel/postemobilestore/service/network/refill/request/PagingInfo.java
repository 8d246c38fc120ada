/*
 * Paging window sent under PagingInfo, holding MaxResult and BeginIndex; the RefillInquiryRequest
 * constructors that set it pass 100 and 1.
 */
package com.sybevel.postemobilestore.service.network.refill.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PagingInfo implements Serializable {

    @SerializedName("MaxResult")
    private Long maxResult;

    @SerializedName("BeginIndex")
    private Long beginIndex;

    public PagingInfo(Long maxResult, Long beginIndex) {
        this.maxResult = maxResult;
        this.beginIndex = beginIndex;
    }

}
