/*
 * Number-portability details mapped to keys such as NetworkOperator, PhoneNumber, ICCID and
 * PreferredDate, plus three Boolean flags. The class has no constructor or setters, so
 * BuyingInfo's mnpInfo stays null when SendSellingSimRequest builds a request, even with mnp true.
 */
package com.sybevel.postemobilestore.service.rpc.sellsim.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class MnpInfo implements Serializable {

    @SerializedName("NetworkOperator")
    private String networkOperator;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("ICCID")
    private String iccid;

    @SerializedName("ContractType")
    private String contractType;

    @SerializedName("PreferredDate")
    private String preferredDate;

    @SerializedName("Prevalidation")
    private Boolean prevalidation;

    @SerializedName("TheftLoss")
    private Boolean theftLoss;

    @SerializedName("ResidualCreditTransfer")
    private Boolean residualCreditTransfer;


}
