/*
 * Holds one consent section as two lists parsed by Gson: linked documents to show and Consent
 * conditions to accept. Either list is null when its key is missing from the reply.
 */
package com.sybevel.postemobilestore.service.consents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConsentSection implements Serializable {

    @SerializedName("documents")
    private List<ConsentLink> documents;

    @SerializedName("conditions")
    private List<Consent> conditions;

    public List<ConsentLink> getDocuments() {
        return documents;
    }

    public List<Consent> getConditions() {
        return conditions;
    }

}
