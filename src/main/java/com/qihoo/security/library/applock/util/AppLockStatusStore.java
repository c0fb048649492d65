/*
 * Keeps one boolean lock flag per name in the private preferences file "applock_list_status", next
 * to a "last_save_time" stamp taken from elapsedRealtime on every save. clearStatus compares that
 * stamp with the current uptime and wipes the whole file when uptime is lower, so flags saved
 * before a reboot are dropped the next time it runs. Every method swallows exceptions and falls
 * back to false, 0 or an empty list.
 */
package com.qihoo.security.library.applock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLockStatusStore {
    private static final String TAG = "b";

    /**
     * Empty names are ignored. The flag and the new stamp go into one editor, and commit writes
     * them synchronously, so the stamp tracks the latest save.
     */
    public static void setStatus(Context context, String name, boolean isLocked) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            SharedPreferences prefs
                    = context.getSharedPreferences("applock_list_status", Context.MODE_PRIVATE);
            long currentTime = SystemClock.elapsedRealtime();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(name, isLocked);
            editor.putLong("last_save_time", currentTime);
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    // A saved time later than the current uptime means the device was rebooted since the last save.
    public static void clearStatus(Context context) {
        try {
            long currentTime = SystemClock.elapsedRealtime();
            long lastSaveTime = getLongValue(context, "last_save_time");
            // Example: flags saved at uptime 5,000,000 ms, then after a reboot uptime is 60,000
            // ms; 60,000 < 5,000,000, so every flag and the stamp are cleared. With no stamp
            // stored the value reads as 0 and nothing is cleared.
            if (currentTime < lastSaveTime) {
                SharedPreferences prefs
                        = context.getSharedPreferences("applock_list_status", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.commit();
            }
        } catch (Exception ignored) {
        }
    }

    public static long getLongValue(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        try {
            SharedPreferences prefs
                    = context.getSharedPreferences("applock_list_status", Context.MODE_PRIVATE);
            return prefs.getLong(key, 0L);
        } catch (Exception ignored) {
        }
        return 0L;
    }

    public static boolean getStatus(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            SharedPreferences prefs
                    = context.getSharedPreferences("applock_list_status", Context.MODE_PRIVATE);
            return prefs.getBoolean(name, false);
        } catch (Exception ignored) {
        }
        return false;
    }

    /** The names whose flag is set, in no particular order. */
    public static List<String> getLockedNames(Context context) {
        List<String> names = new ArrayList<>();
        try {
            SharedPreferences prefs
                    = context.getSharedPreferences("applock_list_status", Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                // Boolean.TRUE.equals skips false flags and the Long stamp, so "last_save_time"
                // never appears in the result.
                if (Boolean.TRUE.equals(entry.getValue())) {
                    names.add(entry.getKey());
                }
            }
        } catch (Exception ignored) {
        }
        return names;
    }
}
