/*
 * Gson model of a three-part JSON tuple whose keys are m_Item1 to m_Item3: a string followed by
 * two stops. It also carries a search request that the app can attach.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.TravelSearchRequest;

import java.io.Serializable;

public class StopTriple implements Serializable {
    
    @SerializedName("m_Item1")
    private String item1;

    @SerializedName("m_Item2")
    private Stop item2;

    @SerializedName("m_Item3")
    private Stop item3;

    /**
     * Without an annotation Gson uses the field name "additionalData" for this field; it is filled
     * through the setter.
     */
    private TravelSearchRequest additionalData;

    public String getItem1() {
        return item1;
    }

    public Stop getItem2() {
        return item2;
    }

    public Stop getItem3() {
        return item3;
    }

    public TravelSearchRequest getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(TravelSearchRequest additionalData) {
        this.additionalData = additionalData;
    }
}
