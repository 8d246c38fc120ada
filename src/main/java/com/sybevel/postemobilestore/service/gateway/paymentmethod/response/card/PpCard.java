/*
 * Read-only model of one card entry in a payment-method reply. Gson fills it from the JSON keys
 * named in the annotations, and the getters read it.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A Postepay card of RetrievePaymentMethodService (ppList / ppListAnonymous).
 */
public class PpCard implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * The JSON key is aliasPP, not alias. Renaming the Java field changes nothing on the wire, but
     * changing the annotation changes which key is read.
     */
    @SerializedName("aliasPP")
    private String alias;

    @SerializedName("typeCode")
    private String typeCode;

    @SerializedName("pan")
    private String pan;

    @SerializedName("maskedNumber")
    private String maskedNumber;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getPan() {
        return pan;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }
}
