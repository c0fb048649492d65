/*
 * Key-value preference storage for string, long and boolean values; every call takes a Context,
 * and each getter takes a default for its key.
 */
package com.seltarix.lockscreen.sdk.config;

import android.content.Context;

public interface PrefsStore {

    String getString(Context context, String key, String defValue);

    void putLong(Context context, String key, long value);

    void putBoolean(Context context, String key, boolean value);

    long getLong(Context context, String key, long defValue);

    void putString(Context context, String key, String value);

    boolean getBoolean(Context context, String key, boolean defValue);
}
