/*
 * Holds a single entry of a LOVInfo value list, carrying only its string value.
 */
package com.sybevel.postemobilestore.service.d.msisdn.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LovValue implements Serializable{

  @SerializedName("Value")
  private String value;

  public String getValue() {
    return value;
  }
}
