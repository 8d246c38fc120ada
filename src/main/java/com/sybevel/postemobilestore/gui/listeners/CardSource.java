package com.sybevel.postemobilestore.gui.listeners;

import com.sybevel.postemobilestore.service.request.PaymentHolder;

/**
 * Source of a PaymentHolder that also reports whether it is available.
 */
public interface CardSource {
    boolean isAvailable();

    PaymentHolder getPaymentHolder();
}
