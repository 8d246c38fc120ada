/*
 * Identifies the search behind a number-details reply: the search id and date as strings, plus the
 * installed asset, customer data and offer ids. The installed asset id has no getter.
 */
package com.sybevel.postemobilestore.service.d.msisdn.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchInfo implements Serializable{

  @SerializedName("SearchId")
  private String searchId;

  @SerializedName("SearchDate")
  private String searchDate;

  @SerializedName("RetrieveInstalledAssetId")
  private Long installedAssetId;

  @SerializedName("RetrieveCustomerDataId")
  private Long customerDataId;

  @SerializedName("RetrieveOfferId")
  private Long offerId;

  public String getSearchId() {
    return searchId;
  }

  public String getSearchDate() {
    return searchDate;
  }

  public Long getCustomerDataId() {
    return customerDataId;
  }

  public Long getOfferId() {
    return offerId;
  }
}
