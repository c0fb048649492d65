/*
 * Drives the fast-charge tip from end to end. Charging state is set up with fast charge off and
 * the home screen in front, then the power-connected broadcast reaches the battery service, which
 * starts the tip activity. The tip's button turns fast charge on and opens the charging screen.
 * The home app is faked in two places: the package manager resolves the HOME intent to it, and
 * usage stats report that it moved to the foreground a second ago. The service must be created
 * before the broadcast so that its receiver is registered to hear it.
 */
package com.meldabex.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.meldabex.lockscreen.LockScreenTestState;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.seltarix.lockscreen.settings.LockScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class FastChargeTipsActivityTest {

    /** Plugged in (heard by the service hub) with the home screen in front, as the cloud allows it. */
    @Test
    public void pluggingInAtHomeShowsTheTipWhoseButtonTurnsFastChargeOn() throws Exception {
        Application app = LockScreenTestState.chargingWithFastChargeOn();
        // With the switch starting off, the assertions below show that the button turned it on,
        // not the setup.
        LockScreenSettings.setFastChargeEnabled(false);
        // Dropping the static instance discards any state an earlier test left in it.
        ChargeManager.instance = null;
        // The stored preference that, per the comment above, the cloud sets to allow the tip at
        // the launcher.
        SharedPref.setBoolean(app, "smartlock_guidialog_is_show_in_launcher", true);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.home", "com.example.home.Launcher"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // A one-second-old foreground event makes the fake launcher the app most recently brought
        // to the front.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.home")
                        .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        ServiceController<BatteryPlusService> service = Robolectric.buildService(BatteryPlusService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown;
        // Plugging in may start other activities, so the loop skips them until the tip.
        // getNextStartedActivity gives null once the list runs out, so a missing tip ends in an
        // exception.
        do { // the tip among the activities the plug-in starts
            shown = shadowOf(app).getNextStartedActivity();
        } while (!FastChargeTipsActivity.class.getName().equals(shown.getComponent().getClassName()));
        // Built from the started intent, so the tip gets the extras its starter chose.
        FastChargeTipsActivity tips = Robolectric.buildActivity(FastChargeTipsActivity.class, shown).setup().get();

        tips.findViewById(R.id.dialog_button).performClick();

        // The click must set both the manager's flag and the saved preference.
        assertTrue(SmartLockManager.getInstance().isFastChargeEnabled());
        assertTrue(SharedPref.getBoolean(app, "fast_charge_function_switch_status", false));
        Intent charging = shadowOf(app).getNextStartedActivity();
        assertEquals(MobileChargingActivity.class.getName(), charging.getComponent().getClassName());
        // The default of -1 makes a missing EXTRA_FROM fail, and the tip must pass 0.
        assertEquals(0, charging.getIntExtra(MobileChargingActivity.EXTRA_FROM, -1));
        assertTrue(tips.isFinishing());
        // Ends the service so it does not outlive this test.
        service.destroy();
    }
}
