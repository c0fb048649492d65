/*
 * Pairs an SDK getter with a setter for long, boolean and String values, passing context, key and
 * value or default through unchanged. No key is renamed or prefixed, so the SDK addresses
 * SharedPref entries by the exact keys it passes.
 */
package com.qihoo.batterysaverplus.lockscreenbridge;

import android.content.Context;

import com.seltarix.lockscreen.sdk.config.PrefsStore;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * Forwards SDK preference calls straight to SharedPref.
 */
public class LockScreenPrefStore implements PrefsStore {
    @Override
    public void putLong(Context context, String key, long value) {
        SharedPref.putLong(context, key, value);
    }

    @Override
    public long getLong(Context context, String key, long defValue) {
        return SharedPref.getLong(context, key, defValue);
    }

    @Override
    public void putBoolean(Context context, String key, boolean value) {
        SharedPref.putBoolean(context, key, value);
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defValue) {
        return SharedPref.getBoolean(context, key, defValue);
    }

    @Override
    public String getString(Context context, String key, String defValue) {
        return SharedPref.getString(context, key, defValue);
    }

    @Override
    public void putString(Context context, String key, String value) {
        SharedPref.putString(context, key, value);
    }
}
