/*
 * Gson model for one Libretto entry, holding service states, block descriptions, mobile prefix and
 * number, fiscal code and account number. No getters expose these fields, so only toString reads
 * one of them.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Libretto implements Serializable {

    @SerializedName("statoServizioAcquistoRimborso")
    private String purchaseRefundStatus;

    @SerializedName("prefissoCellulare")
    private String mobilePrefix;

    @SerializedName("descrizioneBloccoServizioAcquistoRimborso")
    private String purchaseRefundBlockDescription;

    @SerializedName("cf")
    private String fiscalCode;

    @SerializedName("descrizioneBloccoServizioInquiry")
    private String inquiryBlockDescription;

    @SerializedName("numeroCellulare")
    private String mobileNumber;

    @SerializedName("numeroRapporto")
    private String accountNumber;

    @SerializedName("statoServizioInquiry")
    private String inquiryStatus;

    /**
     * Yields "Libretto " followed by the account number, or "Libretto null" when the account
     * number was absent.
     */
    @Override
    public String toString() {

        return "Libretto " + accountNumber;
    }

}
