package com.sybevel.postemobilestore.gui.listeners;

import com.sybevel.postemobilestore.gui.activities.recharge.fragment.PaymentFragment;
import com.sybevel.postemobilestore.service.request.PaymentRequest;

/**
 * Names a payment method, reports whether it is enabled, and builds its request from the fragment
 * and a subscription code.
 */
public interface PaymentProvider {
    String getPaymentName(PaymentFragment paymentFragment);

    boolean isEnabled();

    PaymentRequest createRequest(PaymentFragment paymentFragment, String subscriptionCode);
}
