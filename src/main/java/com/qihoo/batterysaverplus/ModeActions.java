package com.qihoo.batterysaverplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo.batterysaverplus.mode.Mode;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.ui.SmartModeUtils;

/**
 * Mode work started from outside the mode screens. While the battery tab lives (enable/disable),
 * the minute tick checks the time scene of the smart switch; createMode saves the current device
 * settings as a custom mode (the mode guide's button).
 */
public final class ModeActions {
    private static BroadcastReceiver timeTickReceiver;

    private ModeActions() {
    }

    public static synchronized void enable() {
        if (timeTickReceiver != null) {
            return;
        }
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SmartModeUtils.checkTimeScene();
            }
        };
        BatteryPlusApplication.getAppContext().registerReceiver(timeTickReceiver,
                new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    public static synchronized void disable() {
        if (timeTickReceiver == null) {
            return;
        }
        BatteryPlusApplication.getAppContext().unregisterReceiver(timeTickReceiver);
        timeTickReceiver = null;
    }

    /**
     * The captured mode has no key, so saveMode gives it a user key and adds it to the list; with
     * no name it shows as "Custom mode".
     */
    public static void createMode() {
        ModeManager modeManager = ModeManager.getInstance(BatteryPlusApplication.getAppContext());
        Mode mode = modeManager.captureCurrentMode();
        modeManager.saveMode(mode);
    }
}
