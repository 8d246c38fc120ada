/*
 * Pairs a display label with a link string, which Gson fills from the "label" and "link" keys of a
 * document entry.
 */
package com.sybevel.postemobilestore.service.consents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConsentLink implements Serializable {

    @SerializedName("label")
    private String label;

    @SerializedName("link")
    private String link;

    public String getLabel() {
        return label;
    }

    public String getLink() {
        return link;
    }

}
