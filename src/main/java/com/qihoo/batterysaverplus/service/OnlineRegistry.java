package com.qihoo.batterysaverplus.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The components that are up now (a screen showing ads, a running service), by name.
 */
public class OnlineRegistry {
    private static final Map<String, Integer> ONLINE = new HashMap<>();

    public static synchronized void register(String name, int id) {
        ONLINE.put(name, id);
    }

    public static synchronized void unregister(String name, int id) {
        Integer current = ONLINE.get(name);
        if (current != null && current == id) ONLINE.remove(name);
    }
}
