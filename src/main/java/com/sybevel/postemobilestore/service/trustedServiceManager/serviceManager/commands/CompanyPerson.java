/*
 * Holds a company badge's data on top of PersonBase and reports kind 241. Each field is serialized
 * under its own name. Extra label and value pairs go in customField, which is created on first
 * use.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Company badge (wallet card 241).
 */
public class CompanyPerson extends PersonBase {

    @SerializedName("company")
    private String company;

    @SerializedName("matricola")
    private String matricola;

    @SerializedName("province")
    private String province;

    @SerializedName("address")
    private String address;

    /**
     * Null until the first putCustomField call or when the JSON has no customField. getCustomField
     * returns it as it is, so callers must handle null.
     */
    @SerializedName("customField")
    private Map<String, String> customField;

    public Map<String, String> getCustomField() {
        return customField;
    }

    /** Adds one label/value pair, in insertion order. */
    public void putCustomField(String label, String value) {
        // A LinkedHashMap keeps labels in the order they were added. Putting a label that is
        // already there replaces its value and keeps its place.
        if (customField == null)
            customField = new LinkedHashMap<>();
        customField.put(label, value);
    }

    @Override
    public int getKind() {
        // Matches the card number in the class comment; the other shown subclasses return 235 and
        // 237.
        return 241;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMatricola() {
        return matricola;
    }

    public void setMatricola(String matricola) {
        this.matricola = matricola;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
