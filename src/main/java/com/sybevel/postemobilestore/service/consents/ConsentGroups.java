package com.sybevel.postemobilestore.service.consents;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Groups three consent sections, each read from its own key. Getters return them as stored, so any
 * of them may be null.
 */
public class ConsentGroups implements Serializable {

    @c(a = "contobancopostaBindAndAssociation")
    private ConsentSection postalBinding;

    @c(a = "postepayBindAndAssociation")
    private ConsentSection postepayBinding;

    @c(a = "terminiecondizioniAOM")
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
