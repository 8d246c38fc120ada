package com.sybevel.postemobilestore.service.news;

import com.google.a.a.c;

import java.io.Serializable;

public class NewsItem implements Serializable {

    @c(a = "platform")
    private String platform;

    /**
     * Stored as a float, so versions compare numerically. For example, 2.10 and 2.1 are the same
     * value.
     */
    @c(a = "minVersionAndroid")
    private float minVersionAndroid;

    /**
     * order has a getter but nothing here sorts by it, so callers must sort.
     */
    @c(a = "order")
    private int order;

    @c(a = "title")
    private String title;

    @c(a = "text")
    private String text;

    @c(a = "img")
    private String img;

    @c(a = "bgColor")
    private String bgColor;

    @c(a = "textColor")
    private String textColor;

    @c(a = "titleColor")
    private String titleColor;

    @c(a = "link")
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
