package com.melronia.ads.util;

import android.util.Log;

/** STAND-IN for the Melronia ad SDK (util.Logger): writes to logcat. */
public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i("Melronia", String.valueOf(message));
    }
}
