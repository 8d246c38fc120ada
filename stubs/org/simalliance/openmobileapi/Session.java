// Stand-in for SIMalliance Open Mobile API org.simalliance.openmobileapi.Session (device library, not served).
package org.simalliance.openmobileapi;

import java.io.IOException;

import it.zennovan.android.common.CommonTools;
import it.zennovan.pivot.SimCard;

public class Session {
    private final Reader reader;
    private boolean closed;

    Session(Reader reader) { this.reader = reader; }

    public Reader getReader() { return reader; }

    /** Opens a channel to the applet aid; fails when the in-memory SIM has no such applet selectable. */
    public Channel openLogicalChannel(byte[] aid) throws IOException {
        if (closed) throw new IllegalStateException("session closed");
        String hex = CommonTools.bytesToHex(aid);
        if (!SimCard.get().openChannel(hex)) throw new java.util.NoSuchElementException("applet not found: " + hex);
        return new Channel(this, hex);
    }

    public void close() { closed = true; }

    public boolean isClosed() { return closed; }
}
