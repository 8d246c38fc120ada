package com.sybevel.postemobilestore.service.network.check.response;

import com.google.a.a.c;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;

public class ZennoVanCheckResponse extends ServiceResponse {

    @c(a = "isZennoVan")
    private Boolean zennoVan;

    /**
     * Boxed and never set in this code, so check for null before unboxing.
     */
    public Boolean getZennoVan() {
        return zennoVan;
    }
}
