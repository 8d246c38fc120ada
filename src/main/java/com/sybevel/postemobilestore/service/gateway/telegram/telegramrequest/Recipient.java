/*
 * Immutable holder for a telegram addressee's postal details. The constructor sets all seven
 * values once, and they are only read afterwards through the getters.
 */
package com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest;

import java.io.Serializable;

/**
 * The addressee of a telegram, as typed in TelegrammaActivity.
 */
public class Recipient implements Serializable {

    private String name;
    private String surname;
    private String address;
    private String locality;
    private String cap;
    private String province;
    private String country;

    /**
     * The seven String parameters come in a fixed order, so swapped arguments still compile.
     * Nothing is checked, so null or empty values are stored as given.
     */
    public Recipient(String name, String surname, String address, String locality, String cap, String province, String country) {
        this.name = name;
        this.surname = surname;
        this.address = address;
        this.locality = locality;
        this.cap = cap;
        this.province = province;
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getAddress() {
        return address;
    }

    public String getLocality() {
        return locality;
    }

    public String getCap() {
        return cap;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }
}
