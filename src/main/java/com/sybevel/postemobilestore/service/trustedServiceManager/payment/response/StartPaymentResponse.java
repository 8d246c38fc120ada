/*
 * Start-payment reply holding the common ServiceResponse fields plus the JSON "response" array
 * mapped to PaymentRedirect entries.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.payment.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.payment.data.PaymentRedirect;

import java.util.List;

public class StartPaymentResponse extends ServiceResponse
{
    @SerializedName("response")
    private List<PaymentRedirect> responses;

    /**
     * Returns the list Gson built, or null when the reply had no "response" key.
     */
    public List<PaymentRedirect> getResponses()
    {
        return responses;
    }
}
