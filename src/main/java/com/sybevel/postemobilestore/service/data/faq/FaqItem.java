/*
 * Gson-mapped single FAQ entry with a title and message text.
 */
package com.sybevel.postemobilestore.service.data.faq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FaqItem implements Serializable {
    @SerializedName("faqTitle")
    private String faqTitle;
    @SerializedName("faqMessage")
    private String faqMessage;

    public String getFaqTitle() {
        return faqTitle;
    }

    public String getFaqMessage() {
        return faqMessage;
    }
}
