/*
 * Describes one subscription entry. Gson fills the name, input ids, threshold flag, output id and
 * the enable and disable messages. active, priority, pending and note carry app state, and
 * Category.setSelected sets pending and priority on each subscription it holds.
 */
package com.sybevel.postemobilestore.service.subscriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Subscription implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("inputId")
    private List<String> inputId;

    @SerializedName("hasThreshold")
    private boolean hasThreshold;

    @SerializedName("outputId")
    private String outputId;

    @SerializedName("enableMessage")
    private String enableMessage;

    @SerializedName("disableMessage")
    private String disableMessage;

    private boolean active;

    private int priority;

    private boolean pending;

    private String note;

    public String getName() {
        return name;
    }

    public List<String> getInputId() {
        return inputId;
    }

    public boolean getHasThreshold() {
        return hasThreshold;
    }

    public String getOutputId() {
        return outputId;
    }

    public String getEnableMessage() {
        return enableMessage;
    }

    public String getDisableMessage() {
        return disableMessage;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isPending() { return pending; }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) { this.note = note; }

}
