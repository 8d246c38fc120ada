/*
 * One sort entry of a name and a type for a deal query's order list, filled and written only by
 * Gson.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.content.deals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealOrder implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

}
