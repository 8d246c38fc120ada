/*
 * Gson model of one keyword dictionary entry: an action plus its mandatory and optional keyword
 * lists, exposed only through getters.
 */
package com.sybevel.postemobilestore.assistant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DictionaryEntry implements Serializable {

    @SerializedName("name")
    private String name;

    /**
     * Nested Action built from the entry's "action" JSON object.
     */
    @SerializedName("action")
    private Action action;

    @SerializedName("mandatoryKeywords")
    private ArrayList<String> mandatoryKeywords;

    @SerializedName("optionalKeywords")
    private ArrayList<String> optionalKeywords;

    public Action getAction() {
        return action;
    }

    public ArrayList<String> getMandatoryKeywords() {
        return mandatoryKeywords;
    }

    public ArrayList<String> getOptionalKeywords() {
        return optionalKeywords;
    }
}
