/*
 * Wraps the "CountersBps" part of the reply: a search id and the counter entries decoded from
 * "ListOfCountersBps", both read-only.
 */
package com.sybevel.postemobilestore.service.d.msisdn.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CounterBpsList implements Serializable {

  @SerializedName("CounterSearchId")
  private Long counterSearchId;

  @SerializedName("ListOfCountersBps")
  private List<CounterBpsInfo> listOfCountersBps;


  public Long getCounterSearchId() {
    return counterSearchId;
  }

  public List<CounterBpsInfo> getCountersBps() {
    return listOfCountersBps;
  }
}
