// Stand-in for SIMalliance Open Mobile API org.simalliance.openmobileapi.Reader (device library, not served).
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Reader {
    private final SEService service;
    private final String name;

    Reader(SEService service, String name) {
        this.service = service;
        this.name = name;
    }

    public String getName() { return name; }

    /**
     * Always true in this stub; the real API checks presence.
     */
    public boolean isSecureElementPresent() { return true; }

    public Session openSession() throws IOException {
        if (!service.isConnected()) throw new IllegalStateException("service not connected");
        return new Session(this);
    }
}
