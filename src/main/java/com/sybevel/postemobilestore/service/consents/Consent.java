/*
 * Holds one consent condition that Gson fills from JSON through the serialized names. There are no
 * setters for the parsed fields, so callers can only read them. setCheckBox attaches the CheckBox
 * view that shows this condition on screen.
 */
package com.sybevel.postemobilestore.service.consents;

import android.widget.CheckBox;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Consent implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("summary")
    private String summary;

    @SerializedName("required")
    private boolean required;

    @SerializedName("scope")
    private String scope;

    /**
     * Named byDefault because default is a Java keyword; a missing key leaves it false.
     */
    @SerializedName("default")
    private boolean byDefault;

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
