/*
 * A PrefsStore that keeps nothing: each put method discards its value, and each get returns null,
 * 0 or false whatever key, context or default is passed, so a caller's default never comes back.
 */
package com.seltarix.lockscreen.sdk.config;

import android.content.Context;

public class DefaultPrefsStore implements PrefsStore {

    @Override
    public String getString(Context context, String key, String defValue) {
        return null;
    }

    @Override
    public void putLong(Context context, String key, long value) {

    }

    @Override
    public void putBoolean(Context context, String key, boolean value) {

    }

    @Override
    public long getLong(Context context, String key, long defValue) {
        return 0;
    }

    @Override
    public void putString(Context context, String key, String value) {

    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defValue) {
        return false;
    }
}
