/*
 * Gson wrapper mapping the "sconti_news" key to the promotion list.
 */
package com.sybevel.postemobilestore.service.data.promotion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PromotionList implements Serializable {
    @SerializedName("sconti_news")
    private List<Promotion> promotions;
}
