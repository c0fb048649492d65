/*
 * One-shot gate: threads calling waitFor block on this object's monitor until wake opens it, the
 * timeout runs out, or the thread is interrupted. Nothing sets active back to true, so once opened
 * the gate stays open.
 */
package com.qihoo360.mobilesafe.support.ipc;

public class WaitGate {

    private boolean active = true;

    public WaitGate() {
    }

    public void waitFor(int timeout) {
        synchronized (WaitGate.this) {
            // A timeout of 0 waits without limit, and a negative one returns at once. With 500,
            // the deadline is 500 ms ahead, and after a spurious wakeup the loop waits again for
            // only the time left.
            long deadline = System.currentTimeMillis() + timeout;
            long remaining = timeout;
            while (active && (timeout == 0 || remaining > 0)) {
                try {
                    if (timeout == 0) {
                        super.wait();
                    } else {
                        super.wait(remaining);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and catching the exception leaves the
                    // thread's interrupt flag cleared.
                    return;
                }
                remaining = deadline - System.currentTimeMillis();
            }
        }
    }

    public void wake() {
        synchronized (WaitGate.this) {
            // notifyAll releases every current waiter. Later callers pass the gate because active
            // becomes false.
            super.notifyAll();
            this.active = false;
        }
    }

}
