package com.qihoo.batterysaverplus.lockscreen;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.util.LockScreenSharedPref;
import com.qihoo.batterysaverplus.HomeTabsTest;
import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.seltarix.lockscreen.settings.LockScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashSmartLockGuideDialogActivityTest {

    /**
     * Entering the home page shows the guide while fast charge is off and no guide has shown for 7
     * days; its button turns fast charge on, after which the home page shows it no more.
     */
    @Test
    public void homePageShowsTheGuideByItsRulesAndItsButtonEnablesFastCharge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeTabsTest.phoneState();
        // singletons made on an earlier test's application; fast charge starts off
        ScreenChargingHelper.instance = null;
        SmartLockManager.instance = null;
        LockScreenSettings.setFastChargeEnabled(false);
        HomeTabsTest.close(Robolectric.buildActivity(MainActivity.class).setup());
        SplashSmartLockGuideDialogActivity guide = Robolectric.buildActivity(SplashSmartLockGuideDialogActivity.class,
                nextGuide(app)).setup().get();
        // shown just now: the home page shows none within 7 days
        HomeTabsTest.close(Robolectric.buildActivity(MainActivity.class).setup());
        assertNull(nextGuide(app));

        // a tap on the ripple button, which hands the click on once its ripple has played
        View enable = guide.findViewById(R.id.enable);
        enable.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        enable.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(SmartLockManager.getInstance().isFastChargeEnabled());
        assertTrue(SharedPref.getBoolean(app, "fast_charge_function_switch_status", false));
        assertTrue(guide.isFinishing());
        // fast charge on: none, 8 days later either
        LockScreenSharedPref.setLong(app, "smart_lock_app_internal_guide_dialog_last_display_time",
                System.currentTimeMillis() - 8 * AlarmManager.INTERVAL_DAY);
        HomeTabsTest.close(Robolectric.buildActivity(MainActivity.class).setup());
        assertNull(nextGuide(app));
    }

    private static Intent nextGuide(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (SplashSmartLockGuideDialogActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
