package com.prirara.module.ads.util;

import android.os.SystemClock;

/**
 * Keeps a second tap from opening an ad twice: clicks within 500 ms of the last one are blocked.
 */
public class AdvSafetyCheck {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClick;

    public static synchronized boolean isClickBlocked() {
        long now = SystemClock.elapsedRealtime();
        boolean blocked = lastClick != 0 && now - lastClick < MIN_INTERVAL_MS;
        if (!blocked) lastClick = now;
        return blocked;
    }
}
