/*
 * Document kind 238 that adds licence fields to the personal data inherited from PersonBase; Gson
 * writes each private field under its @SerializedName key, alongside the inherited keys. The
 * licence number has no field of its own: getNumber and setNumber read and write the inherited id,
 * so it is serialized under the "id" key.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands;

import com.google.gson.annotations.SerializedName;

/**
 * Driving licence (wallet card 238).
 */
public class IssuedDocument extends PersonBase {

    @SerializedName("address")
    private String address;

    @SerializedName("emissionDate")
    private String emissionDate;

    @SerializedName("expirationDate")
    private String expirationDate;

    @SerializedName("releasedBy")
    private String releasedBy;

    @SerializedName("type")
    private String type;

    @Override
    public int getKind() {
        // Fixed card id for this subclass; PersonBase declares getKind abstract, so each concrete
        // document supplies its own value.
        return 238;
    }

    /** The licence number: the document's id. */
    public String getNumber() {
        return getId();
    }

    public void setNumber(String number) {
        // Overwrites any id set earlier through setId, since both names share one field.
        setId(number);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmissionDate() {
        return emissionDate;
    }

    public void setEmissionDate(String emissionDate) {
        this.emissionDate = emissionDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getReleasedBy() {
        return releasedBy;
    }

    public void setReleasedBy(String releasedBy) {
        this.releasedBy = releasedBy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
