/*
 * Holds the cancel and finish state that a strategy shares with whoever started it; the strategy
 * checks both flags before every callback.
 */
package com.qihoo.batterysaverplus.utils.data.domain;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * 对回调提供控制操作权限，执行取消操作
 * </p>
 */
public class DataFuture {

    private final Future future;

    private AtomicBoolean isCancelled = new AtomicBoolean(false);

    private AtomicBoolean isFinished = new AtomicBoolean(false);

    public DataFuture(Future future) {
        this.future = future;
    }

    /**
     * 执行取消操作
     */
    public synchronized void cancel() {
        // The wrapped Future may be null, and then only the flag is set.
        if (future != null) {
            // Passing true allows the task's thread to be interrupted.
            future.cancel(true);
        }

        isCancelled.set(true);
    }

    /**
     * 执行结束操作
     */
    public void finish() {
        isFinished.set(true);
    }

    public boolean isFinished() {
        return isFinished.get();
    }

    public boolean isCanceled() {
        return isCancelled.get();
    }
}
