/*
 * Debounces taps with one static timestamp that both checks share, so a call to either one affects
 * the other.
 */
package com.qihoo360.mobilesafe.util;

public class ClickThrottle {

    private static long lastTapTime = 0L;
    private static final long MIN_DOUBLE_TAP_TIME = 600L;
    private static final long MIN_CLICK_TAP_TIME = 600L;

    /**
     * Returns true within 600 ms of the recorded tap and leaves the timestamp unchanged, so a
     * burst is measured from its first tap. An interval of 0 counts as a new tap.
     */
    public static synchronized boolean isDoubleTap() {

        boolean result = false;

        long now = System.currentTimeMillis();
        long interval = Math.abs(now - lastTapTime);
        if (interval > 0 && interval < MIN_DOUBLE_TAP_TIME) {
            result = true;
        } else {
            lastTapTime = now;
        }

        return result;
    }

    /**
     * Example: calls at 1000, 1400 and 1700 ms give true, false and true, since 700 > 600.
     */
    public static synchronized boolean isTapAllowed() {

        boolean allowed = false;

        long now = System.currentTimeMillis();
        if (Math.abs(now - lastTapTime) > MIN_CLICK_TAP_TIME) {
            lastTapTime = now;
            allowed = true;
        }

        return allowed;
    }
}
