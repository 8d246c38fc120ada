/*
 * Counter-details reply, where Gson fills the CounterDetail list and CounterDetailsTask fills
 * resourceName and the detailsByName map afterwards. The map starts empty, and getDetailsByName()
 * hands out the map itself, so entries put through it change this response.
 */
package com.sybevel.postemobilestore.service.counterdetails.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

import java.util.HashMap;
import java.util.List;

public class CounterDetailsResponse extends ServiceResponse {
    @SerializedName("CounterDetails")
    private List<CounterDetail> counterDetails;
    private String resourceName;
    private HashMap<String, String> detailsByName = new HashMap<>();

    public List<CounterDetail> getCounterDetails() {
        return counterDetails;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public HashMap<String, String> getDetailsByName() {
        return detailsByName;
    }
}
