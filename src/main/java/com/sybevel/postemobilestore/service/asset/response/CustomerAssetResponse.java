/*
 * Gson-mapped reply of the customer asset service, plus an MSISDN-to-entry index that
 * RetrieveAssetTask fills after parsing rather than one taken from the JSON names below.
 */
package com.sybevel.postemobilestore.service.asset.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.d.customersim.model.SimEntry;
import com.sybevel.postemobilestore.service.d.customersim.model.SimValue;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

import java.util.HashMap;
import java.util.List;

public class CustomerAssetResponse extends ServiceResponse {
    @SerializedName("ListOfSim")
    private List<SimEntry> simList;

    /**
     * Shared table whose value indexes supply the key names for every SIM entry's value map.
     */
    @SerializedName("SimValues")
    private List<SimValue> simValues;

    @SerializedName("RetrieveInstalledAssetId")
    private Long installedAssetId;

    /**
     * Has no serialized name; the constructor creates it empty so the task can put entries
     * straight into it.
     */
    private HashMap<String, SimEntry> simsByMsisdn;

    public CustomerAssetResponse() {
        simsByMsisdn = new HashMap<>();
    }

    public Long getInstalledAssetId() { return installedAssetId; }

    public List<SimValue> getSimValues() {
        return simValues;
    }

    public List<SimEntry> getSimList() { return simList; }

    public HashMap<String, SimEntry> getSimsByMsisdn() {
        return simsByMsisdn;
    }
}
