/*
 * Paging block serialized as MaxResult and BeginIndex; the constructor takes maxResult first, so
 * PagingInfo(100L, 1L) means at most 100 results starting at 1.
 */
package com.sybevel.postemobilestore.service.rpc.postselling.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stores paging init data
 */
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
