/*
 * Starts a background junk scan at most once per 24 hours, and shows the scanner's size
 * notification after a short random delay. startCleanIfDue records the time and starts a
 * DelayedCallbackThread; after one minute, if the engine is idle, the thread calls the static
 * callback, which runs CacheScanner.startScan(false). scheduleDelayedClean uses a one-shot Timer
 * to call showSizeNotification. requestClean and requestNotification simply forward to these two.
 */
package com.qihoo.batterysaverplus.cleanup;

import android.content.Context;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CleanScheduler {

    /**
     * 86,400,000 ms is 24 hours.
     */
    private static final long SIZE_SCAN_INTERVAL_MS = 86400000L;
    private static final String PREF_KEY_SIZE_SCAN_TIME = "sp_key_last_scan_clean_time";
    private static final long DELAY_SIZE_CHECK_SEC_BASE = 1L;
    private static final long DELAY_SIZE_CHECK_SEC_RANGE = 9L;

    /**
     * A new thread is started only when none exists or the last one has finished or died.
     */
    private static CleanScheduler.DelayedCallbackThread cleanThread;

    /**
     * Keeping the callback in a static field keeps it strongly reachable, so the thread's weak
     * reference does not lose it.
     */
    private static final CleanScheduler.CleanCallback callback = new CleanScheduler.CleanCallback() {
        @Override
        public void onComplete() {
            CacheScanner.getInstance().startScan(false);
        }
    };

    public static void startCleanIfDue() {
        Context ctx = BatteryPlusApplication.getAppContext();
        long lastTime = SharedPref.getLong(ctx, PREF_KEY_SIZE_SCAN_TIME, 0L);
        long current = System.currentTimeMillis();
        // With no stored time the default is 0, so the first call is always due; Math.abs also
        // treats a clock set back by more than a day as due.
        boolean dueToScan = Math.abs(current - lastTime) > SIZE_SCAN_INTERVAL_MS;
        if (dueToScan && (cleanThread == null || cleanThread.isFinished() ||
                !cleanThread.isAlive())) {
            // The time is saved before the thread runs, so the 24-hour window starts even if the
            // thread later skips the scan because the engine is busy.
            SharedPref.setLong(ctx, PREF_KEY_SIZE_SCAN_TIME, current);
            cleanThread = new CleanScheduler.DelayedCallbackThread(callback);
            cleanThread.start();
        }
    }

    public static void scheduleDelayedClean() {
        // Math.random is in [0, 1), so the delay is 1 to 10 seconds; 0.5 × 9 = 4.5 rounds to 5,
        // giving 6 seconds.
        long delaySeconds = DELAY_SIZE_CHECK_SEC_BASE + Math.round(
                DELAY_SIZE_CHECK_SEC_RANGE * Math.random());
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    CacheScanner.getInstance().showSizeNotification();
                } finally {
                    // Cancelling in finally ends the Timer's thread even if showing the
                    // notification throws.
                    timer.cancel();
                }
            }
        };
        timer.schedule(task, delaySeconds * 1000L);
    }

    public static boolean isEngineBusy() {
        return CacheScanner.getInstance().isEngineBusy();
    }

    public static void requestClean() {
        startCleanIfDue();
    }

    public static void requestNotification() {
        scheduleDelayedClean();
    }

    public static void doNothing() {
    }

    public static class DelayedCallbackThread extends Thread {

        private static final long FORCE_CALLBACK_DELAY_MS = 60000L;

        /**
         * If the callback has been collected, run skips it.
         */
        private final WeakReference<CleanCallback> callbackRef;
        /**
         * Set at the end of run and checked by startCleanIfDue before it replaces the thread.
         */
        private boolean finished;

        public DelayedCallbackThread(CleanCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        public void run() {
            if (finished) {
                return;
            }
            try {
                Thread.sleep(FORCE_CALLBACK_DELAY_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!finished && this.callbackRef != null) {
                CleanCallback callback = this.callbackRef.get();
                // When the engine is busy, the scan is skipped and this thread does not retry it.
                if (callback != null && !isEngineBusy()) {
                    callback.onComplete();
                }
            }
            // Set even when the callback was skipped, so the next due call can start a new thread.
            finished = true;
        }
    }

    public interface CleanCallback {
        void onComplete();
    }
}
