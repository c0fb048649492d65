package com.qihoo.batterysaverplus.lockscreenbridge;

import android.content.Context;

import com.seltarix.lockscreen.sdk.config.c;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * Forwards SDK preference calls straight to SharedPref. For long and boolean values a writes and b
 * reads; for strings the roles swap, a reads and b writes.
 */
public class LockScreenPrefStore implements c  {
    @Override
    public void a(Context context, String key, long value) {
        SharedPref.putLong(context, key, value);
    }

    @Override
    public long b(Context context, String key, long defValue) {
        return SharedPref.getLong(context, key, defValue);
    }

    @Override
    public void a(Context context, String key, boolean value) {
        SharedPref.putBoolean(context, key, value);
    }

    @Override
    public boolean b(Context context, String key, boolean defValue) {
        return SharedPref.getBoolean(context, key, defValue);
    }

    @Override
    public String a(Context context, String key, String defValue) {
        return SharedPref.getString(context, key, defValue);
    }

    @Override
    public void b(Context context, String key, String value) {
        SharedPref.putString(context, key, value);
    }
}
