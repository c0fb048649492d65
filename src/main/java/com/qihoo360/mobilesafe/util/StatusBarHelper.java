package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.batterysaverplus.service.BatteryPlusService;

/**
 * The status bar: its height, closing the shade, refreshing the app's notification there.
 */
public class StatusBarHelper {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Closes the notification shade. */
    public static void collapse(Context context) {
        DensityUtil.clear(context);
    }

    /** Asks BatteryPlusService (from the main thread) to show the app's status bar notification again. */
    public static void update(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, BatteryPlusService.class);
                intent.setAction(BatteryPlusService.ACTION_NOTIFICATION);
                try {
                    context.startService(intent);
                } catch (Exception ignored) {
                    // not allowed from the background on newer systems
                }
            }
        });
    }

    /** An ad request has no point without a network. */
    public static boolean shouldSkipAdRequest(Context context) {
        return !NetworkUtil.isConnected(context);
    }
}
