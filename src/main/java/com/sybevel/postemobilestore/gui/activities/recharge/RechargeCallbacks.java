/*
 * Declares the contract a recharge screen offers about its payment method and payment data.
 */
package com.sybevel.postemobilestore.gui.activities.recharge;

import com.sybevel.postemobilestore.service.model.RechargeLimitsResponse;

public interface RechargeCallbacks
{
	boolean hasPaymentMethod();
	RechargeLimitsResponse getPaymentData();
}
