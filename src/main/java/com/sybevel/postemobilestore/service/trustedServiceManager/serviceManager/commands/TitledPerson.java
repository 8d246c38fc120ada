/*
 * Document kind 242 that adds a title, a barcode and a map of labelled extra fields to
 * PersonBase's personal data. The map stays null until the first putCustomField call, so an object
 * without extra fields has no customField entry when written by a Gson that omits nulls.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generic document (wallet card 242).
 */
public class TitledPerson extends PersonBase {

    @SerializedName("title")
    private String title;

    @SerializedName("barcode")
    private String barcode;

    @SerializedName("customField")
    private Map<String, String> customField;

    public Map<String, String> getCustomField() {
        return customField;
    }

    /** Adds one label/value pair, in insertion order. */
    public void putCustomField(String label, String value) {
        // Created lazily; a LinkedHashMap keeps labels in the order they were first put, and
        // putting a label again replaces its value without moving it.
        if (customField == null)
            customField = new LinkedHashMap<>();
        customField.put(label, value);
    }

    @Override
    public int getKind() {
        return 242;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
