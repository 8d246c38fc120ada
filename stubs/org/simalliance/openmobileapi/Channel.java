// Stand-in for SIMalliance Open Mobile API org.simalliance.openmobileapi.Channel (device library, not served):
// APDUs go to the in-memory SIM (it.zennovan.pivot.SimCard); replies end with the status word.
package org.simalliance.openmobileapi;

import java.io.IOException;

import it.zennovan.pivot.SimCard;

public class Channel {
    private final Session session;
    private final String aid;
    private boolean closed;

    Channel(Session session, String aid) {
        this.session = session;
        this.aid = aid;
    }

    public byte[] transmit(byte[] command) throws IOException {
        if (closed) throw new IllegalStateException("channel closed");
        return SimCard.get().transmit(aid, command);
    }

    public Session getSession() { return session; }

    public boolean isClosed() { return closed; }

    public void close() {
        if (!closed) SimCard.get().closeChannel(aid);
        closed = true;
    }
}
