package com.seltarix.lockscreen.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tasks queued while the screen is locked and runs them, each after its delay, once the
 * user unlocks.
 */
public enum UnLockTaskExecutor {
    getInstance;

    private final List<DelayedTask> tasks = new ArrayList<DelayedTask>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public synchronized void add(DelayedTask task) {
        tasks.add(task);
    }

    public void execute() {
        List<DelayedTask> pending;
        synchronized (this) {
            pending = new ArrayList<DelayedTask>(tasks);
            tasks.clear();
        }
        for (DelayedTask task : pending) {
            handler.postDelayed(task, task.getDelay());
        }
    }
}
