package com.sybevel.postemobilestore.service.data.currency;

import java.io.Serializable;

/**
 * A money-transfer delivery option: the code prefixed to the currency code, and the label the
 * spinner shows (toString).
 */
public class DeliveryMethod implements Serializable {
    private String code;
    private String label;

    public DeliveryMethod(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
