/*
 * isCleanBlocked reads the stored time of the last scan-and-clean from shared preferences and
 * compares it with the current clock. With no stored time the default 0 leaves a huge gap, so
 * nothing is blocked. Math.abs makes a stored time up to a day in the future block as well, for
 * example after the clock is set back.
 */
package com.qihoo.security.opti.util;

import android.content.Context;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * Whether a junk notice would come too soon: the last junk scan-and-clean ran within a day.
 */
public class OptiCleanHelper {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long BLOCK_MILLIS = 24L * 60 * 60 * 1000;
    private static OptiCleanHelper sInstance;
    private final Context context;

    private OptiCleanHelper(Context context) {
        this.context = context;
    }

    public static synchronized OptiCleanHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OptiCleanHelper(BatteryPlusApplication.getAppContext());
        }
        return sInstance;
    }

    public boolean isCleanBlocked() {
        long last = SharedPref.getLong(context, "sp_key_last_scan_clean_time", 0L);
        return Math.abs(System.currentTimeMillis() - last) < BLOCK_MILLIS;
    }
}
