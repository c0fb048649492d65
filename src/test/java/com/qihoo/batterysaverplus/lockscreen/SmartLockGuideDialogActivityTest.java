/*
 * Robolectric tests for when SmartLockGuideDialogActivity is started and what its button does,
 * reached from two places: a charger-connect broadcast heard by BatteryPlusService, and the result
 * page after a clean. Each test first nulls static singletons so they are rebuilt on this test's
 * application, and fast charge starts off. nextGuide then pulls the guide's intent out of the
 * application's started-activity queue. The first test expects no guide until a foreground usage
 * event for the app is recorded; its button then turns fast charge on. The second expects the
 * guide from the first result page and none from the second.
 */
package com.qihoo.batterysaverplus.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.meldabex.lockscreen.LockScreenTestState;
import com.meldabex.lockscreen.ScreenChargingHelper;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.batterysaverplus.HomeTabsTest;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.seltarix.lockscreen.settings.LockScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmartLockGuideDialogActivityTest {

    /**
     * Plugged in (heard by the service hub) with fast charge off, the in-app guide shows only while
     * the app is in front; its button turns fast charge on and it closes.
     */
    @Test
    public void pluggingInWithTheAppInFrontShowsTheGuideWhoseButtonEnablesFastCharge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sticky battery state reads 60 of 100, charging on AC, so it matches the
        // power-connected broadcasts sent below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // singletons made on an earlier test's application; fast charge starts off
        ScreenChargingHelper.instance = null;
        SmartLockManager.instance = null;
        ChargeManager.instance = null;
        LockScreenTestState.freshTelephony();
        LockScreenSettings.setFastChargeEnabled(false);
        // The service is only created, not started with a command; it is destroyed at the end so
        // it does not carry into the next test.
        ServiceController<BatteryPlusService> service = Robolectric.buildService(BatteryPlusService.class).create();

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling the main looper runs whatever the broadcast posted before the queue is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // No usage event marks the app as in front yet, so this connect must start no guide.
        assertNull(nextGuide(app));

        // the app comes to the front
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(app.getPackageName())
                        .setTimeStamp(System.currentTimeMillis() - 1000)
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The same broadcast as before; only the recorded foreground event differs, so it alone
        // decides whether the guide starts.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = nextGuide(app);
        // from_extra 0 marks the charger path; the result-page path in the other test carries 1.
        assertEquals(0, shown.getIntExtra("from_extra", -1));
        SmartLockGuideDialogActivity guide = Robolectric.buildActivity(SmartLockGuideDialogActivity.class, shown).setup().get();

        // a tap on the ripple button, which hands the click on once its ripple has played
        View enable = guide.findViewById(R.id.enable);
        // A down at time 0 and an up 50 ms later, both at (1, 1) inside the button, make one tap.
        enable.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        enable.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Three seconds of main-looper time let the ripple finish and its delayed click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(SmartLockManager.getInstance().isFastChargeEnabled());
        assertTrue(SharedPref.getBoolean(app, "fast_charge_function_switch_status", false));
        assertTrue(guide.isFinishing());
        service.destroy();
    }

    /** After a clean, the result page shows the guide (from_extra 1) once. */
    @Test
    public void theResultPageAfterACleanShowsTheGuideOnce() {
        Application app = RuntimeEnvironment.getApplication();
        HomeTabsTest.phoneState();
        ScreenChargingHelper.instance = null;
        SmartLockManager.instance = null;
        LockScreenSettings.setFastChargeEnabled(false);
        // nineoldandroids' running animations of an earlier test would hold this page's still
        ValueAnimator.clearAllAnimations();
        // Two passes: pass 0 must start the guide, pass 1 must start none.
        for (int page = 0; page < 2; page++) {
            UiHelper.startResultActivity(app, 5L << 20, false);
            // Builds the result page from the intent startResultActivity queued, and makes it
            // visible.
            Robolectric.buildActivity(ResultActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
            // Fifteen seconds of looper time let the page's delayed work, including any guide
            // start, run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            Intent shown = nextGuide(app);
            if (page == 0) {
                assertEquals(1, shown.getIntExtra("from_extra", -1));
                // The guide is set up only on the first pass; the second pass then expects none.
                Robolectric.buildActivity(SmartLockGuideDialogActivity.class, shown).setup();
            } else {
                assertNull(shown);
            }
        }
    }

    /**
     * Consumes the started-activity queue in order, dropping every other activity, and returns the
     * first guide intent, or null once the queue is empty.
     */
    private static Intent nextGuide(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (SmartLockGuideDialogActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
