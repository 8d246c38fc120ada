package com.sybevel.postemobilestore.service.subscriptions;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.List;

public class Subscription implements Serializable {

    @c(a = "name")
    private String name;

    @c(a = "inputId")
    private List<String> inputId;

    @c(a = "hasThreshold")
    private boolean hasThreshold;

    @c(a = "outputId")
    private String outputId;

    @c(a = "enableMessage")
    private String enableMessage;

    @c(a = "disableMessage")
    private String disableMessage;

    /**
     * active, priority, pending and note have no annotation and are set at runtime.
     * Category.setSelected writes pending and priority.
     */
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

    /**
     * Named getHasThreshold rather than isHasThreshold, so callers must use this exact name.
     */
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
