/*
 * A notice read from JSON by Gson through the serialized field names, with a version, a start
 * date, an end date, a title, a description and an image. Its fields are only exposed through
 * getters, and it can be serialized.
 */
package com.sybevel.postemobilestore.notices;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.landing.image.ShoppingImage;

import java.io.Serializable;

public class Notice implements Serializable {

    @SerializedName("version")
    private int version;
    /**
     * The dates are kept as raw strings; nothing here parses them or checks their range.
     */
    @SerializedName("start_date")
    private String start_date;
    @SerializedName("end_date")
    private String end_date;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private ShoppingImage image;


    public int getVersion() {
        return version;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription(){
        return description;
    }

    public ShoppingImage getImage() {
        return image;
    }
}
