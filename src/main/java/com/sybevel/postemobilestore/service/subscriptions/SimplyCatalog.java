/*
 * Holds the categories and carriers of the catalog reply, parsed by Gson, and a list of pending
 * request objects that the app sets.
 */
package com.sybevel.postemobilestore.service.subscriptions;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model.ServiceRequest;

import java.io.Serializable;
import java.util.List;

public class SimplyCatalog implements Serializable {

    @SerializedName("simplyCategories")
    private List<Category> simplyCategories;

    @SerializedName("simplyCarriers")
    private List<Carrier> simplyCarriers;

    private List<ServiceRequest> pendingItems;

    public List<ServiceRequest> getPendingItems() {
        return pendingItems;
    }

    public void setPendingItems(List<ServiceRequest> pendingItems) {
        this.pendingItems = pendingItems;
    }


    public List<Category> getSimplyCategories() {
        return simplyCategories;
    }

    public List<Carrier> getSimplyCarriers() {
        return simplyCarriers;
    }

    /**
     * Puts a Carrier that has only a name at the head of the list, unless the first carrier
     * already has that name. For example, carriers A, B with "None" become None, A, B, and a
     * second call with "None" changes nothing. The list is changed in place and returned; a null
     * or empty list, or one whose first entry is null, is returned unchanged.
     */
    public List<Carrier> withDefaultCarrier(String defaultCarrier) {
        if (simplyCarriers != null && !simplyCarriers.isEmpty() &&
                simplyCarriers.get(0) != null && !defaultCarrier.equals(simplyCarriers.get(0).getCarrierName())) {

            Carrier carrier = new Carrier();
            carrier.setCarrierName(defaultCarrier);
            simplyCarriers.add(0, carrier);
        }

        return simplyCarriers;
    }

}
