package com.prirara.lib.cloudab;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/** The cloud library's own small store (fetch times) and file reading. */
public class CloudPrefs {

    private static SharedPreferences prefs() {
        return CloudEnv.getContext().getSharedPreferences("cloud_ab", Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** Reports go out only when the settings name a cloud server. */
    public static boolean isEnabled() {
        return !TextUtils.isEmpty(CloudEnv.getHost());
    }

    /** The whole stream as text, closed after; null when it cannot be read. */
    public static String readFileContent(Context context, InputStream in) {
        try {
            return CloudClient.readStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
