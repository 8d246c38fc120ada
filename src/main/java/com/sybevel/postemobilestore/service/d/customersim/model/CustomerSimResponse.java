/*
 * Holds the decoded customer SIM reply: the shared value dictionary, the per-SIM entries, and a
 * lookup map that RetrieveCustomerSimTask fills after decoding.
 */
package com.sybevel.postemobilestore.service.d.customersim.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

import java.util.HashMap;
import java.util.List;

public class CustomerSimResponse extends ServiceResponse {

  @SerializedName("SimValues")
  private List<SimValue> simValues;

  @SerializedName("ListOfSim")
  private List<SimEntry> listOfSim;

  /**
   * Starts empty and is keyed by each entry's "MSISDN" value once the task has resolved it.
   */
  private HashMap<String, SimEntry> simMap = new HashMap<>();


  public List<SimValue> getSimValues() {
    return simValues;
  }

  public List<SimEntry> getListOfSim() {
    return listOfSim;
  }

  public HashMap<String, SimEntry> getSimMap() {
    return simMap;
  }
}
