/*
 * Counter lookup key sent under "CounterData", pairing a resource name with a numeric counter
 * search id. Both values are set once in the constructor and have no getters.
 */
package com.sybevel.postemobilestore.service.counterdetails.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CounterSearch implements Serializable {
    @SerializedName("ResourceName")
    private String resourceName;
    @SerializedName("CounterSearchId")
    private Long counterSearchId;

    public CounterSearch(String resourceName, Long counterSearchId) {
        this.resourceName = resourceName;
        this.counterSearchId = counterSearchId;
    }
}
