package com.sybevel.postemobilestore.service.filters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the post-office service list (remote config "nga_services" or the static
 * FilterCodeStaticService file): a bookable service with its letter badge, or an icon entry
 * such as "imgDigital". Colours are hex without "#". Natural order is by numeric id.
 */
public class FilterCode implements Serializable, Comparable<FilterCode> {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("code")
    private String code;
    @SerializedName("waitingTime")
    private int waitingTime;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    @SerializedName("textColor")
    private String textColor;
    @SerializedName("imagePath")
    private String imagePath;
    @SerializedName("active")
    private boolean active;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** The service letter shown in the badge and sent as the queue's letter. */
    public String getCode() {
        return code;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int compareTo(FilterCode other) {
        return Long.compare(number(id), number(other.id));
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }
}
