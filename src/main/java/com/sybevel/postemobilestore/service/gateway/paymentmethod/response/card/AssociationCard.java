/*
 * Read-only model of one account entry in a payment-method reply. Gson fills each field from the
 * JSON key named in its annotation, and other code reads the values through the getters.
 */
package com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A BancoPosta account (with its Postamat card) of RetrievePaymentMethodService (ccList).
 */
public class AssociationCard implements Serializable {

    /**
     * There are no setters, so values come only from parsing. A key missing from the JSON leaves
     * its field null.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("description")
    private String description;

    @SerializedName("ccNumber")
    private String ccNumber;

    @SerializedName("postamatAlias")
    private String postamatAlias;

    @SerializedName("maskedNumber")
    private String maskedNumber;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getCcNumber() {
        return ccNumber;
    }

    public String getPostamatAlias() {
        return postamatAlias;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }
}
