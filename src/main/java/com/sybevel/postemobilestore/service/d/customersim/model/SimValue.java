/*
 * Holds one index/value pair of the SIM reply. Pairs are matched by comparing the boxed Long
 * indexes with equals, so they match by number, not identity.
 */
package com.sybevel.postemobilestore.service.d.customersim.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimValue implements Serializable {

  @SerializedName("ValueIndex")
  private Long valueIndex;

  @SerializedName("Value")
  private String value;


  public Long getValueIndex() {
    return valueIndex;
  }

  public String getValue() {
    return value;
  }
}
