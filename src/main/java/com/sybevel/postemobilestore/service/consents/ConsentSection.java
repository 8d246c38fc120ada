package com.sybevel.postemobilestore.service.consents;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the documents and the conditions of one section. Either list may be null when unset.
 */
public class ConsentSection implements Serializable {

    @c(a = "documents")
    private List<ConsentLink> documents;

    @c(a = "conditions")
    private List<Consent> conditions;

    public List<ConsentLink> getDocuments() {
        return documents;
    }

    public List<Consent> getConditions() {
        return conditions;
    }

}
