/*
 * Reports whether the app may draw over other apps. Below API 23 there is no runtime overlay
 * grant, so it returns true; from 23 on it asks Settings.canDrawOverlays.
 */
package com.meldabex.lockscreen.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks the overlay (system alert window) permission.
 */
public class OpsCheckUtil {
    public static boolean isOpsAllowedSystemAlterWindow(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.canDrawOverlays(context);
    }
}
