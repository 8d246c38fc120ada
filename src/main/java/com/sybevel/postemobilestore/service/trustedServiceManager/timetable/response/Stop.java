/*
 * Gson model of one stop on a run: codes, names, locality, time and coordinates. Only some fields
 * have getters.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Stop implements Serializable {
    
    /**
     * The primary code is an int, while alternateCode is kept as a string.
     */
    @SerializedName("codice")
    private int code;

    @SerializedName("altroCodice")
    private String alternateCode;

    @SerializedName("fermata")
    private String stopName;

    @SerializedName("localita")
    private String locality;

    @SerializedName("localitaGenerica")
    private String genericLocality;

    @SerializedName("ora")
    private String time;

    /**
     * Latitude and longitude are parsed from the JSON but have no getter in this class.
     */
    @SerializedName("lat")
    private double latitude;

    @SerializedName("lon")
    private double longitude;

    public String getTime() {
        return time;
    }

    public String getStopName() {
        return stopName;
    }

    public String getLocality() {
        return locality;
    }

    public int getCode() {
        return code;
    }
}
