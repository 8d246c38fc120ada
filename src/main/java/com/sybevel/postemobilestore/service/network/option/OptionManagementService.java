/*
 * Sends option management requests whose raw string array is turned into structured JSON fields
 * before posting. sendRequest hands every call to sendOptionRequest, which fills in user data,
 * ActionInfo, CampaignInfo and attributes on the same request object, then posts it through the
 * base task's sendRequest.
 */
package com.sybevel.postemobilestore.service.network.option;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.option.request.CampaignInfo;
import com.sybevel.postemobilestore.service.network.option.request.OptionManagementRequest;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;
import com.sybevel.postemobilestore.service.network.optionaction.request.ActionInfo;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.session.UserSession;

import java.util.ArrayList;
import java.util.Arrays;

public class OptionManagementService extends BaseRequestTask {
    @Override
    protected ServiceResponse sendRequest(UserSession[] paramArrayOfParams) {
        // sendOptionRequest builds the request however the task
        // is started.
        return sendOptionRequest((OptionManagementRequest[]) paramArrayOfParams);
    }

    public OptionManagementService(FragmentActivity paramActivity) {
        super(paramActivity, true, false, false, "/AppGatewaySelfCareServices/OptionManagementService", ServiceResponse.class);
    }


    protected ServiceResponse sendOptionRequest(OptionManagementRequest... paramArrayOfParams) {

        OptionManagementRequest localOptionManagementTask = paramArrayOfParams[0];
        // Only the first request in the array is used; user data comes from the base task's
        // createRequestInfo().
        localOptionManagementTask.setUserData(createRequestInfo());
        // options: two action values, two campaign values, then "name#value" attributes
        String[] arrayOfString = localOptionManagementTask.getOptions();

        // At least four strings are required: with fewer, one of these four reads throws
        // ArrayIndexOutOfBoundsException.
        ActionInfo localActionInfo = new ActionInfo(arrayOfString[0], arrayOfString[1]);
        localOptionManagementTask.setActionInfo(localActionInfo);
        CampaignInfo localCampaignInfo = new CampaignInfo(arrayOfString[2], arrayOfString[3]);
        localOptionManagementTask.setAppCredentials(localCampaignInfo);

        // Everything from index 4 onward is an attribute candidate; with exactly four strings this
        // copy is empty and an empty list is sent.
        String[] arrayOfOptions = Arrays.copyOfRange(arrayOfString, 4, arrayOfString.length);
        ArrayList<AttributeInfo> localArrayList = new ArrayList();
        int i = arrayOfOptions.length;
        int j = 0;
        while (j < i) {
            String opsValue = arrayOfOptions[j];
            String[] opsArrValue = opsValue.split("#");
            // Only entries that split into exactly two parts become attributes, and the others are
            // dropped without error. Example: {"a","b","c","d","k1#v1","bad","k2#v2#x"} yields the
            // single attribute k1=v1. split removes trailing empty pieces, so "k#" is dropped
            // while "#v" gives an empty name.
            if (opsArrValue.length == 2) {
                AttributeInfo localAttributeInfo = new AttributeInfo();
                localAttributeInfo.setAttributeName(opsArrValue[0]);
                localAttributeInfo.setValue(opsArrValue[1]);
                localArrayList.add(localAttributeInfo);
            }
            j += 1;
        }
        localOptionManagementTask.setListOfAttributes(localArrayList);
        // Calls the super version directly; this class's own sendRequest would route back here
        // and recurse.
        ServiceResponse postResult = super.sendRequest(new OptionManagementRequest[]{localOptionManagementTask});


        return postResult;
    }
}
