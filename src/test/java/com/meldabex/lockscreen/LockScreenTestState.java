package com.meldabex.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Where the lock-screen tests start: charging at 60 % on AC, with fast charge switched on. */
public final class LockScreenTestState {

    public static Application chargingWithFastChargeOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the telephony singleton of an earlier test's application hears no call of this one
        Field telephony = OperatorInterface.class.getDeclaredField("sDefault");
        telephony.setAccessible(true);
        telephony.set(null, null);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // singletons made on an earlier test's application
        ScreenChargingHelper.instance = null;
        SmartLockManager.instance = null;
        SmartLockManager.getInstance().setFastChargeEnabled(true, 4, true);
        return app;
    }
}
