/*
 * Request body for the ZennoVan check: the session fields inherited from UserSession plus one
 * number, sent under the JSON key MSISDN.
 */
package com.sybevel.postemobilestore.service.network.check.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.session.UserSession;

public class ZennoVanCheckRequest extends UserSession {

    @SerializedName("MSISDN")
    private String msisdn;

    public ZennoVanCheckRequest(String msisdn) {
        this.msisdn = msisdn;
    }

}
