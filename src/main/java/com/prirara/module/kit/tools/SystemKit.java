/*
 * Reads screen, lock and user-agent state from system services, with fallbacks when a service or
 * WebView is missing.
 */
package com.prirara.module.kit.tools;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.webkit.WebSettings;

/**
 * Device state the ad code asks about.
 */
public class SystemKit {
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as screen off.
        return pm != null && pm.isInteractive();
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as unlocked.
        return km != null && km.isKeyguardLocked();
    }

    public static String getUserAgent(Context context) {
        // getDefaultUserAgent can throw, for example when WebView is unavailable. The JVM
        // http.agent property is used instead, which may be null.
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            return System.getProperty("http.agent");
        }
    }
}
