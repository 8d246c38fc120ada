package com.sybevel.postemobilestore.service.network.customercare.request;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Holds the values exactly as given, with no checks, so null or empty strings are passed on
 * unchanged.
 */
public class SupportActionInfo implements Serializable {

    @c(a = "Action")
    private String action;

    @c(a = "Text")
    private String text;

    @c(a = "MSISDN")
    private String msisdn;

    public SupportActionInfo(String action, String text, String msisdn) {
        this.action = action;
        this.text = text;
        this.msisdn = msisdn;
    }

}
