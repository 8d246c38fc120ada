/*
 * Decoded reply of the number-details service: search info, the response-wide attribute
 * dictionary, options, counters and subscriptions. RetrieveMsisdnTask uses the attribute list to
 * name each option's attributes. It then stamps the response before caching it.
 */
package com.sybevel.postemobilestore.service.d.msisdn.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

import java.util.List;

public class MsisdnResponse extends ServiceResponse {

  @SerializedName("SearchInfo")
  private SearchInfo searchInfo;

  @SerializedName("Attributes")
  private List<AttributeInfo> attributes;

  @SerializedName("ListOfOptions")
  private List<OptionInfo> options;

  @SerializedName("Counters")
  private CounterList counters;

  @SerializedName("ListOfBpsSubscription")
  private List<SubscriptionInfo> bpsSubscriptions;

  @SerializedName("CountersBps")
  private CounterBpsList countersBps;

  /* --- internal */
  private long timestamp;


  public CounterList getCounters() {
    return counters;
  }

  /**
   * Holds System.currentTimeMillis() from when RetrieveMsisdnTask cached a successful reply, and
   * stays 0 otherwise.
   */
  public void setTimestamp(long timestamp) {

    this.timestamp = timestamp;
  }

  public List<AttributeInfo> getAttributes() {
    return attributes;
  }

  public List<OptionInfo> getOptions() {
    return options;
  }

  public List<SubscriptionInfo> getBpsSubscriptions() {
    return bpsSubscriptions;
  }

  public CounterBpsList getCountersBps() {
    return countersBps;
  }
}
