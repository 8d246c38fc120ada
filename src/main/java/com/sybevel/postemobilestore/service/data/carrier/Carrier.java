/*
 * Gson-mapped carrier record holding an id, a display name and a list of amounts as strings. Its
 * text form is the name.
 */
package com.sybevel.postemobilestore.service.data.carrier;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Carrier implements Serializable {
    @SerializedName("carrierId")
    private String carrierId;
    @SerializedName("carrierName")
    private String carrierName;
    @SerializedName("amounts")
    private List<String> amounts;

    @Override
    public String toString() {
        // Null when the JSON had no carrierName.
        return carrierName;
    }
}
