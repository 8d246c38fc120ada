/*
 * Gson-mapped reply holding a "response" array of CardSummary objects, which the getter hands out
 * in their natural order.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.responses;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.CardSummary;

import java.util.Collections;
import java.util.List;

public class SortedListResponse extends ServiceResponse {

    @SerializedName("response")
    private List<CardSummary> items;

    public List<CardSummary> getItems() {
        // Sorts the stored list in place on every call, so CardSummary must be Comparable and
        // every caller shares the sorted list. A null or empty list is returned unchanged.
        if ((items != null) && (!items.isEmpty())) {
            Collections.sort(items);
        }
        return items;
    }
}
