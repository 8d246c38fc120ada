/*
 * Gson-mapped text with an integer size and a color string, used for landing titles, descriptions
 * and button labels. A missing size key reads as 0.
 */
package com.sybevel.postemobilestore.landing.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TextStyle implements Serializable {

    @SerializedName("text")
    private String text;
    @SerializedName("size")
    private int size;
    @SerializedName("color")
    private String color;

    public TextStyle() {
        super();
    }

    public String getText() {
        return text;
    }

    public int getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }
}
