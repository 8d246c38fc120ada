/*
 * Gson data holder for one address from an address search: each field is filled from the JSON key
 * named in its annotation, read back through getters, and the class implements Serializable.
 */
package com.sybevel.postemobilestore.service.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address2 implements Serializable {

    /**
     * Via o piazza.
     */
    @SerializedName("indirizzo")
    private String address;

    @SerializedName("cap")
    private String postalCode;

    @SerializedName("provincia")
    private String province;

    /**
     * Holds the plural "civici" key as one unparsed String, not as a list.
     */
    @SerializedName("civici")
    private String houseNumbers;

    @SerializedName("localita")
    private String locality;


    @SerializedName("comune")
    private String municipality;

    public String getAddress() {
        return address;
    }

    public String getHouseNumbers() {
        return houseNumbers;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getMunicipality() {
        return municipality;
    }

    public String getLocality() {
        return locality;
    }
}
