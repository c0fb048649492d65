package com.qihoo360.mobilesafe.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

/** The battery's state as the system's last battery broadcast gives it. */
public class DeviceUtil {

    private static Intent batteryIntent() {
        return BatteryPlusApplication.getAppContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The battery temperature as the system reports it (tenths of a degree), 0 when unknown. */
    public static float getTemperature() {
        Intent intent = batteryIntent();
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    /** The battery level in percent, 0 when unknown. */
    public static int getBatteryLevel() {
        Intent intent = batteryIntent();
        if (intent == null) return 0;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale <= 0 ? level : level * 100 / scale;
    }
}
