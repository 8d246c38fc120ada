/*
 * Describes one guest of an event as it appears in JSON, plus three fields that have no
 * @SerializedName key. Gson maps the annotated fields by their keys. selected starts as true and
 * surname as empty. These defaults hold for new Guest(), and also for JSON that omits those keys,
 * because Gson calls the implicit no-argument constructor.
 */
package com.sybevel.postemobilestore.service.friendspay.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Guest implements Serializable {

    @SerializedName("externalPayment")
    private boolean externalPayment;
    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("name")
    private String name;
    @SerializedName("totalPaidExternalPayments")
    private String totalPaidExternalPayments;
    @SerializedName("status")
    private String status;
    /**
     * Stays null when the reply has no applicationId key. getApplicationId returns either that
     * null or the live list itself.
     */
    @SerializedName("applicationId")
    private ArrayList<String> applicationId;

    /** The guest's box in the wizard's list (cb_sms): checked until the user unchecks it. */
    private boolean selected = true;

    /** The picked contact's detail line and the guest's payment reference; kept locally, not sent. */
    private String detail;
    private String reference;

    @SerializedName("surname")
    private String surname = "";

    public ArrayList<String> getApplicationId() {
        return applicationId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalPaidExternalPayments(String totalPaidExternalPayments) {
        this.totalPaidExternalPayments = totalPaidExternalPayments;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
