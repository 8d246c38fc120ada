// Stand-in for the unidentified (obfuscated) device-check SDK PMApp asks with com.a.a.a.a.a_2.a(): its result
// becomes the "su" (root) flag the services send, so it answers 1 when an su binary is on the device, else 0.
package com.a.a.a.a;

import java.io.File;

public class a_2 {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    public static int a() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return 1;
        }
        return 0;
    }
}
