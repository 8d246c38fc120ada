/*
 * Carries one event between the app and the gateway. Gson maps each field to the JSON key in its
 * annotation, and the request classes nest the whole object under "event". Amounts, dates and
 * flags are all Strings, so nothing here parses or checks their format. The class is Serializable,
 * and its guest list holds Guest objects that are Serializable too, so an event can go through
 * Java serialization together with its guests.
 */
package com.sybevel.postemobilestore.service.friendspay.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Event implements Serializable {

    @SerializedName("ownerName")
    private String ownerName;
    @SerializedName("ownerSurname")
    private String ownerSurname;
    @SerializedName("ownerMsisdn")
    private String ownerMsisdn;
    @SerializedName("detail")
    private String detail;
    @SerializedName("eventName")
    private String eventName;
    @SerializedName("expirationDate")
    private String expirationDate;
    @SerializedName("ppAssociated")
    private String ppAssociated;
    @SerializedName("ccAssociated")
    private String ccAssociated;
    /**
     * getGuests and setGuests share this list rather than copying it, so edits made through either
     * one show up in the next request that serializes the event.
     */
    @SerializedName("guests")
    private ArrayList<Guest> guests;
    @SerializedName("img")
    private String img;
    @SerializedName("imgLink")
    private String imgLink;
    @SerializedName("panPP")
    private String panPP;
    @SerializedName("cashAllowed")
    private String cashAllowed;
    /**
     * totalAmount and suggestedAmount are kept as text. Any arithmetic on them needs the caller to
     * parse them first.
     */
    @SerializedName("totalAmount")
    private String totalAmount;
    @SerializedName("suggestedAmount")
    private String suggestedAmount;
    @SerializedName("eventId")
    private String eventId;
    /**
     * iban and giftName have no accessors in this class, so they are read or written only through
     * Gson or Java serialization.
     */
    @SerializedName("iban")
    private String iban;
    @SerializedName("giftName")
    private String giftName;
    @SerializedName("role")
    private String role;

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setPpAssociated(String ppAssociated) {
        this.ppAssociated = ppAssociated;
    }

    public String getOwnerSurname() {
        return ownerSurname;
    }

    public void setOwnerSurname(String ownerSurname) {
        this.ownerSurname = ownerSurname;
    }

    public ArrayList<Guest> getGuests() {
        return guests;
    }

    public void setGuests(ArrayList<Guest> guests) {
        this.guests = guests;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setOwnerMsisdn(String ownerMsisdn) {
        this.ownerMsisdn = ownerMsisdn;
    }

    public void setCcAssociated(String ccAssociated) {
        this.ccAssociated = ccAssociated;
    }

    public void setPanPP(String panPP) {
        this.panPP = panPP;
    }

    public void setCashAllowed(String cashAllowed) {
        this.cashAllowed = cashAllowed;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setSuggestedAmount(String suggestedAmount) {
        this.suggestedAmount = suggestedAmount;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * imgLink has a getter but no setter here. It gets a value only through reflection-based
     * filling, such as Gson parsing an Event from JSON.
     */
    public String getImgLink() {
        return imgLink;
    }
}
