/*
 * Purchase block of a SIM sale. Consents and the MNP flag come from the constructor; MNPInfo,
 * ShippingAddress and PromoCode have no setters and stay null in requests built this way.
 */
package com.sybevel.postemobilestore.service.rpc.sellsim.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyingInfo implements Serializable {

    @SerializedName("Consents")
    private Consents consents;

    @SerializedName("MNP")
    private Boolean mnp;

    @SerializedName("MNPInfo")
    private MnpInfo mnpInfo;

    @SerializedName("ShippingAddress")
    private ShippingAddress shippingAddress;

    @SerializedName("PromoCode")
    private String promoCode;

    public BuyingInfo(Consents consents, Boolean mnp) {
        this.consents = consents;
        this.mnp = mnp;
    }
}
