package com.meldabex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.meldabex.lockscreen.activity.MobileChargingActivity;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;

/**
 * The lock-screen SDK as the Application inits it (its host is LockScreenSdkImpl); the app's
 * SmartLockManager hears the screen go off while charging, with fast charge switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenChargingHelperTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the telephony singleton of an earlier test's application hears no call of this one
        java.lang.reflect.Field telephony = OperatorInterface.class.getDeclaredField("sDefault");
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
    }

    @Test
    public void screenOffWhileChargingOpensTheChargingScreenButNotDuringACall() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = nextStartedCharging();
        assertEquals(MobileChargingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra(MobileChargingActivity.EXTRA_FROM, -1));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555");
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedCharging());
    }

    private Intent nextStartedCharging() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (MobileChargingActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
