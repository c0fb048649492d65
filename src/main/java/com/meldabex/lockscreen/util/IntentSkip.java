package com.meldabex.lockscreen.util;

import android.content.Context;
import android.content.Intent;

import com.meldabex.lockscreen.activity.FastChargeTipsActivity;

public class IntentSkip {
    private static final String TAG = "IntentSkip";
    private static final boolean DEBUG = false;

    /**
     * 跳转快充提示页面
     * @param context
     */
    public static void skipToFastChargeTipsActivity(Context context) {
        Intent intent = new Intent(context, FastChargeTipsActivity.class);
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void skipToBatteryCharging(Context context, int data) {
    }
}
