/*
 * Holds one process-wide cached thread pool, and execute hands each task to it.
 */
package com.qihoo360.mobilesafe.lib.appmgr.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background executor.
 */
public class ThreadPoolUtils {
    private static final ThreadPoolUtils INSTANCE = new ThreadPoolUtils();
    /**
     * Cached pool: new threads start on demand with no upper bound, and idle ones are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolUtils getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
