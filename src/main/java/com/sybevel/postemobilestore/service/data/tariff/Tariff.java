/*
 * Gson-mapped tariff card with display order, visibility flag, texts and a color string. Sorting
 * goes by order, while equality and hashing go by title alone.
 */
package com.sybevel.postemobilestore.service.data.tariff;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tariff implements Serializable, Comparable {

    @SerializedName("order")
    private int order;
    @SerializedName("visible")
    private boolean visible;
    @SerializedName("title")
    private String title;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("description")
    private String description;
    @SerializedName("color")
    private String color;

    @Override
    public int compareTo(Object compartTo) {
        // Any argument that is not a Tariff throws ClassCastException.
        return compareOrder((Tariff) compartTo);
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public int getOrder() {
        return order;
    }

    public int compareOrder(Tariff other) {
        // Ascending by order: order 2 against 5 gives -3, so the first sorts earlier.
        return order - other.getOrder();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Tariff tariff = (Tariff) obj;
        // Tariffs with the same title are equal whatever their order; two null titles are also
        // equal.
        return title != null ? title.equals(tariff.title) : tariff.title == null;
    }

    @Override
    public int hashCode() {
        // Null title hashes to 0, matching equals treating null titles as equal.
        return title != null ? title.hashCode() : 0;
    }
}
