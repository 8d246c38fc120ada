/*
 * Builds the fixed delivery-method choices, each from a key and a localized string resource.
 */
package com.sybevel.postemobilestore.service.data.currency;

import android.content.Context;

import com.sybevel.postemobilestore.toolkit.AppResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliveryOptions implements Serializable {
    public static List<DeliveryMethod> willCallOptions(Context context) {
        // A new mutable list per call, so callers may extend it.
        List<DeliveryMethod> options = new ArrayList<>();
        options.add(new DeliveryMethod("WILL_CALL-", context.getResources().getString(AppResources.StringIds.will_call_value)));
        return options;
    }

    public static List<DeliveryMethod> allDeliveryOptions(Context context) {
        // Reuses the will-call list and appends overnight, so will-call always comes first.
        List<DeliveryMethod> options = willCallOptions(context);
        options.add(new DeliveryMethod("OVERNIGHT2ANY-", context.getResources().getString(AppResources.StringIds.over_night_value)));
        return options;
    }
}
