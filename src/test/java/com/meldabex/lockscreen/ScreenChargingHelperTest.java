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
import com.meldabex.lockscreen.impl.MyLockScreenAdapter;
import com.meldabex.lockscreen.sdk.LockScreenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The host here is the SDK's own adapter with the charging screen and fast charge switched on.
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
        MyLockScreenAdapter host = new MyLockScreenAdapter(app) {
            @Override
            public boolean isMobileChargingSwitchOn(Context context) {
                return true;
            }

            @Override
            public boolean isDemoProcess() {
                return true;
            }

            @Override
            public boolean isOpenFastChargeFunc() {
                return true;
            }

            @Override
            public List<String> getOtherLockScreenPkgs() {
                return new ArrayList<String>();
            }

            @Override
            public List<String> getAlarmPkgs() {
                return new ArrayList<String>();
            }
        };
        LockScreenSDK.getInstance().init(app, host, host, host, host);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ScreenChargingHelper.instance = null;
    }

    @Test
    public void screenOffWhileChargingOpensTheChargingScreenButNotDuringACall() {
        ScreenChargingHelper helper = ScreenChargingHelper.getInstance();
        helper.onScreenOff();

        Intent started = nextStartedCharging();
        assertEquals(MobileChargingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra(MobileChargingActivity.EXTRA_FROM, -1));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555");
        shadowOf(Looper.getMainLooper()).idle();
        helper.onScreenOff();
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
