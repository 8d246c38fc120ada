/*
 * Holds one SIM from the reply: its index and indexed values as decoded, plus valueMap, which the
 * SIM task fills with name-to-value pairs resolved through the response-wide list.
 */
package com.sybevel.postemobilestore.service.d.customersim.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SimEntry implements Serializable {

  @SerializedName("SimIndex")
  private String simIndex;

  @SerializedName("SimValues")
  private List<SimValue> simValues;

  /**
   * Starts empty, so the task can put into it without creating it first.
   */
  private HashMap<String, String> valueMap = new HashMap<>();


  public List<SimValue> getSimValues() {

    return simValues;
  }

  public HashMap<String, String> getValueMap() {

    return valueMap;
  }
}
