package com.qihoo.batterysaverplus.lockscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.meldabex.lockscreen.ScreenChargingHelper;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.ui.UiHelper;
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

    @Test
    public void homeGuideEnablesFastCharge() {
        Application app = RuntimeEnvironment.getApplication();
        // singletons made on an earlier test's application; fast charge starts off
        ScreenChargingHelper.instance = null;
        SmartLockManager.instance = null;
        LockScreenSettings.setFastChargeEnabled(false);
        UiHelper.showHomeGuideDialog(app);
        SplashSmartLockGuideDialogActivity guide = Robolectric.buildActivity(SplashSmartLockGuideDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // a tap on the ripple button, which hands the click on once its ripple has played
        View enable = guide.findViewById(R.id.enable);
        enable.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        enable.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(SmartLockManager.getInstance().isFastChargeEnabled());
        assertTrue(SharedPref.getBoolean(app, "fast_charge_function_switch_status", false));
        assertTrue(guide.isFinishing());
    }
}
