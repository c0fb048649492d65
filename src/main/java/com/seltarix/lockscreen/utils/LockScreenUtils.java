package com.seltarix.lockscreen.utils;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.mobilesafe.util.ScreenUtil;

/**
 * Keyguard helpers of the float lock screen.
 */
public class LockScreenUtils {

    /**
     * Closes the notification shade and system dialogs so the lock screen shows on top.
     */
    public static void prepare(Context context) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception ignored) {
        }
    }

    public static boolean isLocked(Context context) {
        return ScreenUtil.isSreenLocked(context);
    }
}
