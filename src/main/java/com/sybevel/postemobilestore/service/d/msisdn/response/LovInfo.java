/*
 * Holds a list of allowed values attached to an attribute under "LOVInfo", identified by an id and
 * holding the decoded value entries.
 */
package com.sybevel.postemobilestore.service.d.msisdn.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LovInfo implements Serializable{

  @SerializedName("LOVId")
  private Long lovId;

  @SerializedName("Values")
  private List<LovValue> values;

  public List<LovValue> getValues() {
    return values;
  }
}
