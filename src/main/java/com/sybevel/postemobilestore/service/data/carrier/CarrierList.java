/*
 * Gson wrapper for the "carriers" array of a carrier response.
 */
package com.sybevel.postemobilestore.service.data.carrier;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarrierList implements Serializable {
    @SerializedName("carriers")
    private List<Carrier> carriers;
}
