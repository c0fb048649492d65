/*
 * Reads and writes longs and strings in one private preferences file of the SDK, returning the
 * given default when a key is absent.
 */
package com.prirara.module.sdk.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's own preferences file.
 */
public class PrefUtils {
    private static final String NAME = "magic_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
