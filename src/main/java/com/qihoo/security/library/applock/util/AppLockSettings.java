/*
 * Stores the app lock mode, enabled flag and resume time under SharedPref keys, and combines the
 * flag with the credential token to decide whether locking is in force; all methods are static and
 * keep no state.
 */
package com.qihoo.security.library.applock.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo360.mobilesafe.share.SharedPref;

public class AppLockSettings {

    private static final String TAG = "e";

    /**
     * Defaults to 1 when nothing is stored, which is the value isDefaultLockMode checks.
     */
    public static int getLockMode(Context context) {
        return SharedPref.getInt(context, "app_lock_mode", 1);
    }

    public static void setLockMode(Context context, int mode) {
        SharedPref.setInt(context, "app_lock_mode", mode);
    }

    public static boolean isDefaultLockMode(Context context) {
        return getLockMode(context) == 1;
    }

    public static void setLockEnabled(Context context, boolean value) {
        SharedPref.setBoolean(context, "app_lock_enabled", value);
    }

    /**
     * True only when the flag is on and AppLockKeyProvider returns a non-empty token; either one
     * alone counts as inactive.
     */
    public static boolean isLockActive(Context context) {
        boolean isEnabled = SharedPref.getBoolean(context, "app_lock_enabled", false);
        String key = AppLockKeyProvider.getToken(context);
        return isEnabled && !TextUtils.isEmpty(key);
    }

    /** Whether app lock has been set up and is on. */
    public static boolean hasOpenedAppLock(Context context) {
        return isLockActive(context);
    }

    public static boolean isLockEnabled(Context context) {
        return SharedPref.getBoolean(context, "app_lock_enabled", false);
    }

    /**
     * The int is widened to long; getResumeTime returns 0 when nothing was saved.
     */
    public static void setResumeTime(Context context, int time) {
        SharedPref.setLong(context, "app_lock_resume_time", (long) time);
    }

    public static long getResumeTime(Context context) {
        return SharedPref.getLong(context, "app_lock_resume_time", 0L);
    }
}
