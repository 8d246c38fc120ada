/*
 * One named value of a usage counter as delivered by the counter-details service. Values arrive as
 * text, and parseDetailValue converts them to a float.
 */
package com.sybevel.postemobilestore.service.counterdetails.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CounterDetail implements Serializable {
    @SerializedName("DetailValue")
    private String detailValue;
    @SerializedName("DetailName")
    private String detailName;
    @SerializedName("DetailIndex")
    private Long detailIndex;

    /**
     * Keeps the first whitespace-separated token, removes every dot, then turns commas into dots.
     * For example, "1.234,56 MB" becomes "1234,56" and then 1234.56.
     */
    public static float parseDetailValue(String value)
    {
        return Float.parseFloat(value.split("\\s")[0].replaceAll("\\.", "").replaceAll("\\,", "."));
    }

    public String getDetailValue() {
        return detailValue;
    }

    public String getDetailName() {
        return detailName;
    }
}
