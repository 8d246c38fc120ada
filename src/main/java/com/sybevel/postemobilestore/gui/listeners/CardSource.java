package com.sybevel.postemobilestore.gui.listeners;

import com.sybevel.postemobilestore.service.request.PaymentHolder;

/**
 * A bollettino payer tab: checks its input and builds the payer (PaymentHolder).
 */
public interface CardSource {
    boolean isValid();

    PaymentHolder buildRequest();
}
