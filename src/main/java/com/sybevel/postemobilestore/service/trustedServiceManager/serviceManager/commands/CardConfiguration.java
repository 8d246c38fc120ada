package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import it.zennovan.pivot.utils.RulesObject;
import it.zennovan.pivot.utils.SimObjectComplete;

/**
 * The TSM's view of the SIM wallet after a sync: the objects to hold, their rules by rule number
 * and the additional files (hex) by file name.
 */
public class CardConfiguration implements Serializable {

    @SerializedName("socs")
    private List<SimObjectComplete> socs;

    @SerializedName("rules")
    private Map<String, RulesObject> rules;

    @SerializedName("images")
    private Map<String, String> images;

    public List<SimObjectComplete> getSocs() {
        return socs;
    }

    public Map<String, RulesObject> getRules() {
        return rules;
    }

    public Map<String, String> getImages() {
        return images;
    }
}
