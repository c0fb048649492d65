/*
 * Sends nothing: init sets a flag and sessions are only counted.
 */
package com.flurry.android;

import android.content.Context;

/** STAND-IN for the Flurry SDK (FlurryAgent): analytics sessions, counted here and sent nowhere. */
public class FlurryAgent {
    private static int sessions;
    private static boolean initialized;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String apiKey) {
        initialized = true;
    }

    public static synchronized boolean isSessionActive() {
        return sessions > 0;
    }

    public static synchronized void onStartSession(Context context) {
        sessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (sessions > 0) sessions--;
    }
}
