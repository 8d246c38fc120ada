/*
 * Refill start reply holding the common ServiceResponse fields plus the "response" array as
 * RefillStartData. getPaymentId reduces that array to the first entry's payment id.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.refill.start.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.util.ArrayList;

public class RefillStartResponse extends ServiceResponse
{
    @SerializedName("response")
    private ArrayList<RefillStartData> responses;

    public ArrayList<RefillStartData> getResponses()
    {
        return responses;
    }

    // Payment id of the first response entry, or an empty string
    public String getPaymentId()
    {
        String result = "";
        try
        {
            if (responses != null && !responses.isEmpty())
            {
                // If the first entry is itself null this throws NullPointerException, which the
                // catch logs, so the result stays the empty string.
                result = responses.get(0).getPaymentId();
                if (result == null)
                    result = "";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }
}
