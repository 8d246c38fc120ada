package com.sybevel.postemobilestore.service.otherServices;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.cardemulation.OffHostApduService;
import android.os.IBinder;

/**
 * Off-host card emulation service; it does not support binding.
 */
@TargetApi(19)
public class MyHostAPDUService extends OffHostApduService {

    /**
     * APDUs are routed off the host, so this service has no app-side logic.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
