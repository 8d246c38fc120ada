package com.sybevel.postemobilestore.service.network.refill.request;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Constructor order is maxResult, then beginIndex. The request builders pass (100, 1).
 */
public class PagingInfo implements Serializable {

    @c(a = "MaxResult")
    private Long maxResult;

    @c(a = "BeginIndex")
    private Long beginIndex;

    public PagingInfo(Long maxResult, Long beginIndex) {
        this.maxResult = maxResult;
        this.beginIndex = beginIndex;
    }

}
