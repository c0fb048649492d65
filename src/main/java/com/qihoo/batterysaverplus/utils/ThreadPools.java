/*
 * Lazily creates one cached thread pool and returns that same instance to every caller.
 * Synchronization stops two concurrent first calls from each creating a pool.
 */
package com.qihoo.batterysaverplus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    private static ExecutorService executor = null;

    public static synchronized ExecutorService getExecutor() {

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }


}
