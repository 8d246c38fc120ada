package com.sybevel.postemobilestore.gui.listeners;

import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.service.request.PaymentRequest;

/**
 * A payment tab: checks its input, writes the PIN summary and builds its request from the payment
 * fragment and the PIN.
 */
public interface PaymentProvider {
    boolean isValid();

    String getSummary(PaymentFragment paymentFragment);

    PaymentRequest buildRequest(PaymentFragment paymentFragment, String pin);
}
