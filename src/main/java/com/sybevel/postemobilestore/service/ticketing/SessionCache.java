package com.sybevel.postemobilestore.service.ticketing;

import java.util.HashMap;
import java.util.Map;

/**
 * Replies kept for the life of the app process, by key (e.g. the touch-point list).
 */
public final class SessionCache {

    private static final Map<String, Object> cache = new HashMap<>();

    private SessionCache() {
    }

    public static synchronized Object getCached(String key) {
        return cache.get(key);
    }

    public static synchronized void putCached(String key, Object value) {
        cache.put(key, value);
    }
}
