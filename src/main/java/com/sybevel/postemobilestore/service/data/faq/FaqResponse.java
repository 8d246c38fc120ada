/*
 * Gson wrapper for the "all_faqs" array of FAQ groups.
 */
package com.sybevel.postemobilestore.service.data.faq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FaqResponse implements Serializable {
    @SerializedName("all_faqs")
    private List<FaqGroup> allFaqs;

    public List<FaqGroup> getAllFaqs() {
        return allFaqs;
    }
}
