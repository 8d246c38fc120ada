/*
 * Option management request built in two stages. The constructor stores only the raw option
 * strings. OptionManagementService then reads them back through getOptions and fills ActionInfo,
 * GPAdditionalInfo and ListOfAttributes through the setters before the request is posted.
 */
package com.sybevel.postemobilestore.service.network.option.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;
import com.sybevel.postemobilestore.service.network.optionaction.request.ActionInfo;
import com.sybevel.postemobilestore.service.session.UserSession;

import java.util.List;

public class OptionManagementRequest extends UserSession {
    @SerializedName("GPAdditionalInfo")
    private CampaignInfo gpAdditionalInfo;
    @SerializedName("ListOfAttributes")
    private List<AttributeInfo> listOfAttributes;
    @SerializedName("ActionInfo")
    private ActionInfo actionInfo;
    private String[] options;

    public OptionManagementRequest(String[] paramArrayOfString) {
        this.options = paramArrayOfString;
    }

    public void setActionInfo(ActionInfo paramActionInfo) {
        this.actionInfo = paramActionInfo;
    }

    public void setAppCredentials(CampaignInfo paramCampaignInfo) {
        this.gpAdditionalInfo = paramCampaignInfo;
    }

    public void setListOfAttributes(List<AttributeInfo> paramList) {
        this.listOfAttributes = paramList;
    }

    public String[] getOptions() {
        return this.options;
    }
}
