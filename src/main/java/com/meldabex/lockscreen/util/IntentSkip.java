/*
 * Starts the fast-charge tips screen and the charging screen from any context, each in a new task.
 */
package com.meldabex.lockscreen.util;

import android.content.Context;
import android.content.Intent;

import com.meldabex.lockscreen.activity.FastChargeTipsActivity;
import com.meldabex.lockscreen.activity.MobileChargingActivity;

public class IntentSkip {
    private static final String TAG = "IntentSkip";
    private static final boolean DEBUG = false;

    /**
     * 跳转快充提示页面
     * @param context
     */
    public static void skipToFastChargeTipsActivity(Context context) {
        Intent intent = new Intent(context, FastChargeTipsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转充电屏; data is the entry that opened it (MobileChargingActivity's "from" extra).
     */
    public static void skipToBatteryCharging(Context context, int data) {
        Intent intent = new Intent(context, MobileChargingActivity.class);
        // SINGLE_TOP delivers the intent to an existing MobileChargingActivity at the top of its
        // task via onNewIntent, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(MobileChargingActivity.EXTRA_FROM, data);
        context.startActivity(intent);
    }
}
