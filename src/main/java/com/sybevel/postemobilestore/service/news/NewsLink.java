package com.sybevel.postemobilestore.service.news;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * The target of a news item. type decides how value is used.
 */
public class NewsLink implements Serializable {

    @c(a = "type")
    private String type;

    @c(a = "value")
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

}
