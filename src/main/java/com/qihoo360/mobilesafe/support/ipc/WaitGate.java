package com.qihoo360.mobilesafe.support.ipc;

/**
 * A one-shot gate. Once wake has run, every later waitFor returns at once.
 */
public class WaitGate {

    private boolean active = true;

    public WaitGate() {
    }

    public void waitFor(int timeout) {
        synchronized (WaitGate.this) {
            // If wake ran before this wait, the check skips waiting, so that wake is not lost.
            if (active) {
                try {
                    // A timeout of 0 waits with no limit. An interrupt ends the wait silently.
                    if (timeout == 0) {
                        super.wait();
                    } else {
                        super.wait(timeout);
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void wake() {
        synchronized (WaitGate.this) {
            // notify releases only one current waiter. Later callers pass the gate because active
            // becomes false.
            super.notify();
            this.active = false;
        }
    }

}
