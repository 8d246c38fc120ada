/*
 * Holds one entry of the "ListOfCounters" array: counter and resource names plus option and
 * counter indexes, of which only the names are exposed.
 */
package com.sybevel.postemobilestore.service.d.msisdn.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CounterOptionInfo implements Serializable{

  @SerializedName("CounterName")
  private String counterName;

  @SerializedName("ResourceName")
  private String resourceName;

  @SerializedName("OptionIndex")
  private Long optionIndex;

  @SerializedName("CounterIndex")
  private Long counterIndex;

  public String getCounterName() {
    return counterName;
  }

  public String getResourceName() {
    return resourceName;
  }
}
