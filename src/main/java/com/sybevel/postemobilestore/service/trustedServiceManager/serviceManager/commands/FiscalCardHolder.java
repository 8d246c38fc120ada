/*
 * Adds the health card's fields to PersonBase and reports kind 237. The fields are fiscal code,
 * province, issuer, expiry and barcode. All are strings serialized under their own names, with no
 * checks on set.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands;

import com.google.gson.annotations.SerializedName;

/**
 * Health insurance card (wallet card 237).
 */
public class FiscalCardHolder extends PersonBase {

    /**
     * Held apart from IdentityCard's field of the same JSON name, because each subclass has its
     * own.
     */
    @SerializedName("fiscalCode")
    private String fiscalCode;

    @SerializedName("province")
    private String province;

    @SerializedName("releasedBy")
    private String releasedBy;

    /**
     * Kept exactly as received, as text. Nothing here parses the date or checks its format.
     */
    @SerializedName("expDate")
    private String expDate;

    /**
     * Plain text; its symbology and content are not checked here.
     */
    @SerializedName("barcode")
    private String barcode;

    /**
     * The value the class comment gives for this card type.
     */
    @Override
    public int getKind() {
        return 237;
    }

    public String getFiscalCode() {
        return fiscalCode;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getReleasedBy() {
        return releasedBy;
    }

    public void setReleasedBy(String releasedBy) {
        this.releasedBy = releasedBy;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
