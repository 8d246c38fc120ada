/*
 * Gson-mapped FAQ group: an info code, an int button marker with no getter, and its FAQ items.
 */
package com.sybevel.postemobilestore.service.data.faq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FaqGroup implements Serializable {
    @SerializedName("infoCode")
    private String infoCode;
    @SerializedName("forButton")
    private int forButton;
    @SerializedName("faqs")
    private List<FaqItem> faqs;

    public String getInfoCode() {
        return infoCode;
    }

    public List<FaqItem> getFaqs() {
        return faqs;
    }
}
