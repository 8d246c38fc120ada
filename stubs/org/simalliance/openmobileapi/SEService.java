// Stand-in for SIMalliance Open Mobile API org.simalliance.openmobileapi.SEService (device library, not served):
// one reader "SIM - UICC" backed by the in-memory SIM of the SIM-layer stand-in (it.zennovan.pivot.SimCard).
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {
    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private boolean connected;

    public SEService(Context context, CallBack listener) {
        connected = true;
        if (listener != null) listener.serviceConnected(this);
    }

    public boolean isConnected() { return connected; }

    public Reader[] getReaders() { return new Reader[] { new Reader(this, "SIM - UICC") }; }

    public void shutdown() { connected = false; }
}
