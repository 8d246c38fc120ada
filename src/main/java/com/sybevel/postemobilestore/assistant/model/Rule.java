/*
 * Gson model of one answer rule: a key, a regular-expression string and a next string, none of
 * which changes after deserialization.
 */
package com.sybevel.postemobilestore.assistant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rule implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("regex")
    private String regex;

    @SerializedName("next")
    private String next;

    public String getRegex() {
        return regex;
    }

    public String getNext() {
        return next;
    }

    public String getKey() {return key;}

}
