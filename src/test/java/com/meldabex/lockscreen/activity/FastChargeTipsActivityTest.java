package com.meldabex.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.util.IntentSkip;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.seltarix.lockscreen.settings.LockScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FastChargeTipsActivityTest {

    @Test
    public void buttonTurnsFastChargeOnAndOpensTheChargingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // singletons made on an earlier test's application; fast charge starts off
        ScreenChargingHelper.instance = null;
        SmartLockManager.instance = null;
        LockScreenSettings.setFastChargeEnabled(false);
        IntentSkip.skipToFastChargeTipsActivity(app);
        FastChargeTipsActivity tips = Robolectric.buildActivity(FastChargeTipsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        tips.findViewById(R.id.dialog_button).performClick();

        assertTrue(SmartLockManager.getInstance().isFastChargeEnabled());
        assertTrue(SharedPref.getBoolean(app, "fast_charge_function_switch_status", false));
        Intent charging = shadowOf(app).getNextStartedActivity();
        assertEquals(MobileChargingActivity.class.getName(), charging.getComponent().getClassName());
        assertEquals(0, charging.getIntExtra(MobileChargingActivity.EXTRA_FROM, -1));
        assertTrue(tips.isFinishing());
    }
}
