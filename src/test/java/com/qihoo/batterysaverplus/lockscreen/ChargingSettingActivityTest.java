/*
 * Opens ChargingSettingActivity from the intent UiHelper starts and checks that flipping its two
 * switches writes straight through to SharedPref. Static singleton fields are cleared first
 * because they may hold an earlier test's application, and fast charge is turned off so that
 * checking the smart-lock switch is a real change.
 */
package com.qihoo.batterysaverplus.lockscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meldabex.lockscreen.ScreenChargingHelper;
import com.seltarix.lockscreen.settings.LockScreenSettings;
import com.meldabex.widget.Switch;
import com.qihoo.batterysaverplus.R;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargingSettingActivityTest {

    @Test
    public void switchesStoreFastChargeAndTheFullChargeNotice() {
        Application app = RuntimeEnvironment.getApplication();
        // singletons made on an earlier test's application; fast charge starts off
        ScreenChargingHelper.instance = null;
        SmartLockManager.instance = null;
        LockScreenSettings.setFastChargeEnabled(false);
        // Opened as the lock screen's menu opens it.
        com.qihoo.batterysaverplus.ui.UiHelper.startChargingSettingActivity(app);
        ChargingSettingActivity activity = Robolectric.buildActivity(ChargingSettingActivity.class,
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup().get();

        ((Switch) activity.findViewById(R.id.smart_lock_switch)).setChecked(true);
        // Read right after setChecked, so the switch's listener must store the value before
        // returning.
        assertTrue(SharedPref.getBoolean(app, "fast_charge_function_switch_status", false));
        ((Switch) activity.findViewById(R.id.full_charge_switch)).setChecked(false);
        // The default is true, so only a stored false makes this pass.
        assertFalse(SharedPref.getBoolean(app, "chargefull_notification", true));
    }
}
