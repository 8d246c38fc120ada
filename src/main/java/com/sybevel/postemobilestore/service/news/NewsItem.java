/*
 * Describes one news entry filled by Gson: display texts, an image reference, three colour
 * strings, a sort order and a NewsLink target. No field has a setter, so an item is used as
 * parsed. A key missing from the reply leaves a string null and a number at zero.
 */
package com.sybevel.postemobilestore.service.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsItem implements Serializable {

    @SerializedName("platform")
    private String platform;

    /**
     * Parsed as a float, so a fractional JSON number such as 4.4 is kept; a missing key gives 0.0.
     */
    @SerializedName("minVersionAndroid")
    private float minVersionAndroid;

    @SerializedName("order")
    private int order;

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    @SerializedName("img")
    private String img;

    @SerializedName("bgColor")
    private String bgColor;

    @SerializedName("textColor")
    private String textColor;

    @SerializedName("titleColor")
    private String titleColor;

    @SerializedName("link")
    private NewsLink link;

    public String getPlatform() {
        return platform;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public NewsLink getLink() {
        return link;
    }

    public float getMinVersionAndroid() {
        return minVersionAndroid;
    }

}
