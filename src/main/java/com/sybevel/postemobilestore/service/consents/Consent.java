package com.sybevel.postemobilestore.service.consents;

import android.widget.CheckBox;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Serializable, but checkBox holds a UI widget.
 */
public class Consent implements Serializable {

    @c(a = "id")
    private String id;

    @c(a = "summary")
    private String summary;

    @c(a = "required")
    private boolean required;

    @c(a = "scope")
    private String scope;

    @c(a = "default")
    private boolean byDefault;

    /**
     * The checkbox showing this consent. It has no annotation and is set only through setCheckBox.
     */
    private CheckBox checkBox;

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isRequired() {
        return required;
    }

    public String getScope() {
        return scope;
    }

    public boolean isByDefault() {
        return byDefault;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

}
