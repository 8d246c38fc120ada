/*
 * Holds one entry of "ListOfBpsSubscription": a subscription id and name with the promotion id and
 * description attached to it. The description is decoded but has no getter.
 */
package com.sybevel.postemobilestore.service.d.msisdn.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscriptionInfo implements Serializable{

  @SerializedName("SubscriptionId")
  private Long subscriptionId;

  @SerializedName("SubscriptionName")
  private String subscriptionName;

  @SerializedName("PromoId")
  private Long promoId;

  @SerializedName("PromoDescription")
  private String promoDescription;

  public String getSubscriptionName() {
    return subscriptionName;
  }

  public Long getPromoId() {
    return promoId;
  }

  public Long getSubscriptionId() {
    return subscriptionId;
  }
}
