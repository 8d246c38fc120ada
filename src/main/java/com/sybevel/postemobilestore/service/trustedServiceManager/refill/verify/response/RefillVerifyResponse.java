/*
 * Refill verification reply whose "response" array mixes types, so Gson fills it with plain
 * Objects. Each getter casts one position and falls back to a default when the entry is missing,
 * null or of the wrong type.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.refill.verify.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;

import java.util.ArrayList;

public class RefillVerifyResponse extends ServiceResponse {
    // First entry: payment outcome flag, second entry: a text value
    @SerializedName("response")
    private ArrayList<Object> responses;

    public boolean getPaymentOk() {
        Boolean result = false;
        try
        {
            if (responses != null && !responses.isEmpty())
            {
                // Gson maps JSON true or false to Boolean. A quoted "true" arrives as a String and
                // throws ClassCastException, so the catch leaves the result false.
                result = (Boolean)responses.get(0);
                if (result == null)
                    result = false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    public String getErrorCode2() {
        String result = "";
        try {
            if (responses != null && !responses.isEmpty()) {
                // A one-element list passes the isEmpty check but throws IndexOutOfBoundsException
                // here. The catch below handles it, so the result stays empty.
                result = (String)responses.get(1);
                if (result == null) {
                    result = "";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
