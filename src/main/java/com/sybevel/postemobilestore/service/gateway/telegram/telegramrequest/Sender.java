/*
 * Immutable holder for a telegram sender's name, surname and email. The constructor sets them
 * once, the getters read them, and no value is checked.
 */
package com.sybevel.postemobilestore.service.gateway.telegram.telegramrequest;

import java.io.Serializable;

/**
 * The sender of a telegram, as typed in TelegrammaActivity.
 */
public class Sender implements Serializable {

    private String name;
    private String surname;
    private String email;

    public Sender(String name, String surname, String email) {
        this.name = name;
        this.surname = surname;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getEmail() {
        return email;
    }
}
