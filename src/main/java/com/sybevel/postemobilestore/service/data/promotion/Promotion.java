/*
 * Gson-mapped promotion record. Start and end dates stay raw strings and are never parsed into
 * dates.
 */
package com.sybevel.postemobilestore.service.data.promotion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Promotion implements Serializable {
    @SerializedName("identifier")
    private String identifier;
    @SerializedName("merchant")
    private String merchant;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
}
