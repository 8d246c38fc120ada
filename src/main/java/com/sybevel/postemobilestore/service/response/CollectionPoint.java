/*
 * Gson model of one collection point as the service sends it, with province, type, coordinates,
 * address parts, emptying time and proximity all kept as raw Strings. It appears inside the list
 * responses and is read field by field through getters.
 */
package com.sybevel.postemobilestore.service.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Punto di raccolta.
 */
public class CollectionPoint implements Serializable {

    @SerializedName("id")
    private String boxId;
    @SerializedName("provincia")
    private String province;
    @SerializedName("tipologia")
    private String type;
    /**
     * Coordinates stay as Strings exactly as in the JSON, so callers must parse them before any
     * numeric use.
     */
    @SerializedName("latitudine")
    private String latitude;
    @SerializedName("longitudine")
    private String longitude;
    @SerializedName("indirizzo")
    private String address;
    @SerializedName("civico")
    private String streetNumber;
    @SerializedName("cap")
    private String postalCode;
    @SerializedName("localita")
    private String locality;
    /**
     * Kept verbatim from "orarioVuotatura"; no time parsing happens here.
     */
    @SerializedName("orarioVuotatura")
    private String emptyingTime;
    @SerializedName("prossimita")
    private String proximity;

    public String getEmptyingTime() {
        return emptyingTime;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getLocality() {
        return locality;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public String getProximity() {
        return proximity;
    }
}
