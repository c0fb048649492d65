package com.qihoo.batterysaverplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.mode.Mode;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.ui.SmartModeUtils;

/**
 * Mode work started from the home screen: while enabled, each minute's time tick lets the
 * time-based smart switch check its period; createMode saves the current settings as a custom
 * mode.
 */
public final class ModeActions {

    private static BroadcastReceiver sTimeReceiver;

    private ModeActions() {
    }

    public static synchronized void enable() {
        if (sTimeReceiver != null) {
            return;
        }
        sTimeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SmartModeUtils.checkTimeScene();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        BatteryPlusApplication.getAppContext().registerReceiver(sTimeReceiver, filter);
        SmartModeUtils.checkTimeScene();
    }

    public static synchronized void disable() {
        if (sTimeReceiver == null) {
            return;
        }
        try {
            BatteryPlusApplication.getAppContext().unregisterReceiver(sTimeReceiver);
        } catch (Exception e) {
        }
        sTimeReceiver = null;
    }

    /** Saves the device's current settings as a new custom mode named "Custom mode N". */
    public static void createMode() {
        ModeManager manager = ModeManager.getInstance(BatteryPlusApplication.getAppContext());
        Mode mode = manager.captureCurrentMode();
        String base = LocaleManager.getInstance().getString(R.string.mode_custom_type_title);
        int n = 1;
        for (Mode m : manager.getAllModes()) {
            if (m.getKey() != null && m.getKey().startsWith(Mode.MODE_USER_PREFIX)) {
                n++;
            }
        }
        mode.mNAME = base + " " + n;
        mode.mKEY = null;
        manager.saveMode(mode);
    }
}
