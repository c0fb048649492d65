package com.qihoo.batterysaverplus.utils;

import android.os.Build;

/**
 * Device traits the ongoing notification allows for: which phones need the window brightness
 * set again after a clean, and which draw notifications on a dark background, so the text is
 * drawn light. The older twin BatteryStatusNotifier called it DeviceModelUtils (isXiaomiDevice,
 * isSpecificModel); its calls point here.
 */
public class ScreenStateHelper {

    public static boolean shouldChangeBrightness() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Before Lollipop the notification shade is dark. */
    public static boolean needsCustomTextColor() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
