/*
 * Result of the option action info endpoint. It holds a short abstract of the option, an info
 * message and the list of attributes describing it, each read from its JSON field and exposed
 * through a getter.
 */
package com.sybevel.postemobilestore.service.network.optionaction.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;

import java.util.List;

public class OptionActionInfoResponse extends ServiceResponse {
    @SerializedName("OptionAbstract")
    private String optionAbstract;

    @SerializedName("InfoMessage")
    private String infoMessage;

    @SerializedName("ListOfAttributes")
    private List<AttributeInfo> listOfAttributes;

    public String getOptionAbstract() {
        return optionAbstract;
    }

    public String getInfoMessage() {
        return infoMessage;
    }

    public List<AttributeInfo> getListOfAttributes() {
        return listOfAttributes;
    }
}
