package com.qihoo360.mobilesafe.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread, for posting work and timers to the UI.
 */
public class DelayedRunner extends Handler {

    public DelayedRunner() {
        super(Looper.getMainLooper());
    }

    public DelayedRunner(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    /** Runs {@code task} on the main thread as soon as it can. */
    public void schedule(Runnable task) {
        post(task);
    }

    public void schedule(Runnable task, int delayMillis) {
        postDelayed(task, delayMillis);
    }

    /** Drops the pending work posted with {@code token}; null drops all of it. */
    public void cancelAll(Object token) {
        removeCallbacksAndMessages(token);
    }

    /** The same as {@link #cancelAll(Object)}: null drops all pending work. */
    public void cancel(Object token) {
        removeCallbacksAndMessages(token);
    }
}
