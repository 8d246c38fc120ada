/*
 * Reads the device's telephony identifier, returning null when the lookup throws, such as a
 * SecurityException without the phone-state permission.
 */
package com.sybevel.postemobilestore.toolkit.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        String imeiNumber = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            // API 26 and later use getImei; older releases only offer getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                imeiNumber = telephonyManager.getImei(); // Retrieve telephone IMEI
            else
                imeiNumber = telephonyManager.getDeviceId();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return imeiNumber;
    }

}
