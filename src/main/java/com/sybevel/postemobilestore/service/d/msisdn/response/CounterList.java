/*
 * Wraps the "Counters" part of the reply: a search id and the counter entries decoded from
 * "ListOfCounters", with read-only access to both.
 */
package com.sybevel.postemobilestore.service.d.msisdn.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CounterList implements Serializable {

  @SerializedName("CounterSearchId")
  private Long counterSearchId;

  @SerializedName("ListOfCounters")
  private List<CounterOptionInfo> listOfCounters;

  public Long getCounterSearchId() {
    return counterSearchId;
  }

  public List<CounterOptionInfo> getCounters() {
    return listOfCounters;
  }
}
