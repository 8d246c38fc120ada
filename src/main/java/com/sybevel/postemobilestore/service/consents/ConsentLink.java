package com.sybevel.postemobilestore.service.consents;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * A labelled document link shown next to a consent section.
 */
public class ConsentLink implements Serializable {

    @c(a = "label")
    private String label;

    @c(a = "link")
    private String link;

    public String getLabel() {
        return label;
    }

    public String getLink() {
        return link;
    }

}
