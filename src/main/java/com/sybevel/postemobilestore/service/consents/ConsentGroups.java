/*
 * Groups the consent sections of one reply under three JSON keys, and Gson parses each key into a
 * ConsentSection with its documents and conditions. A key that is absent from the reply makes its
 * getter return null, so callers check before use.
 */
package com.sybevel.postemobilestore.service.consents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConsentGroups implements Serializable {

    @SerializedName("contobancopostaBindAndAssociation")
    private ConsentSection postalBinding;

    @SerializedName("postepayBindAndAssociation")
    private ConsentSection postepayBinding;

    @SerializedName("terminiecondizioniAOM")
    private ConsentSection termsAndConditions;

    public ConsentSection getPostalBinding() {
        return postalBinding;
    }

    public ConsentSection getPostepayBinding() {
        return postepayBinding;
    }

    public ConsentSection getTermsAndConditions() {
        return termsAndConditions;
    }

}
