package com.qihoo.batterysaverplus.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Which of the app's services are running now (name and instance key), for the process that
 * hosts them.
 */
public class ServiceTracker {

    private static final Map<String, Integer> running = new HashMap<String, Integer>();

    public static synchronized void add(String name, int key) {
        running.put(name, key);
    }

    public static synchronized void remove(String name, int key) {
        Integer current = running.get(name);
        if (current != null && current == key) {
            running.remove(name);
        }
    }

}
