/*
 * Gson wrapper whose single field maps each string key of the "interactionMap" JSON object to the
 * Question stored under it.
 */
package com.sybevel.postemobilestore.assistant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class InteractionMap implements Serializable {

    @SerializedName("interactionMap")
    private HashMap<String,Question> interactionMap;

    public InteractionMap () {
    }

    public HashMap<String,Question> getInteractionMap () {
        return  interactionMap;
    }

}
