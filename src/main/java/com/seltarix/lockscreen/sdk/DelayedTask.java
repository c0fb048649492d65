package com.seltarix.lockscreen.sdk;

/**
 * A task run by LockScreenManager after its delay (ms); while the screen is locked it waits for
 * the unlock.
 */
public abstract class DelayedTask implements Runnable {
    private final long delay;

    public DelayedTask() {
        this(0L);
    }

    public DelayedTask(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
