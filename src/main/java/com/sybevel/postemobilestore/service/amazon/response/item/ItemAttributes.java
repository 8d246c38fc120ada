/*
 * Gson model of an item's descriptive attributes: brand, colour, feature lines, list price,
 * manufacturer, model and title. Colour and model are mapped but have no getter. Any member
 * missing from the reply leaves its field null.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemAttributes implements Serializable {
    @SerializedName("Brand")
    private String brand;

    @SerializedName("Color")
    private String color;

    /**
     * The Feature member is read into a list of strings, one entry per feature line.
     */
    @SerializedName("Feature")
    private ArrayList<String> features;

    @SerializedName("ListPrice")
    private Money listPrice;

    @SerializedName("Manufacturer")
    private String manufacturer;

    @SerializedName("Model")
    private String model;

    @SerializedName("Title")
    private String title;

    public String getBrand() {
        return brand;
    }

    public Money getListPrice() {
        return listPrice;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getFeatures() {
        return features;
    }
}
