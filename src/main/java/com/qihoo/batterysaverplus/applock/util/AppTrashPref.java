/*
 * Thin static wrappers that store ints and longs through SharedPref under the store named SP_NAME
 * rather than through a Context. Callers supply both the key and the default value.
 */
package com.qihoo.batterysaverplus.applock.util;

import com.qihoo360.mobilesafe.share.SharedPref;

public class AppTrashPref {

    public static final String SP_NAME = "sp_name_applock_apptrash";

    public static final void putInt(String key, int value) {
        SharedPref.putInt(SP_NAME, key, value);
    }

    public static final int getInt(String key, int defValue) {
        return SharedPref.getInt(SP_NAME, key, defValue);
    }

    public static final void putLong(String key, long value) {
        SharedPref.putLong(SP_NAME, key, value);
    }

    public static final long getLong(String key, long defValue) {
        return SharedPref.getLong(SP_NAME, key, defValue);
    }
}
