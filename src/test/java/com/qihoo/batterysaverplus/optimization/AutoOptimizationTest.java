package com.qihoo.batterysaverplus.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AutoOptimizationTest {

    private Application app;

    /** The scheduler and planner singletons of an earlier test's application are dropped. */
    @Before
    public void setUp() throws Exception {
        for (Class<?> owner : new Class<?>[]{OptimizationScheduler.class, OptimizationPlanner.class}) {
            Field field = owner.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // a hot battery (36 °C); the other three checks are off
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 360));
        SharedPref.putInt(app, "key_optimization_intelligent_boost_value", -1);
        SharedPref.putInt(app, "key_optimization_intelligent_cleanup_value", -1);
        SharedPref.putInt(app, "key_optimization_intelligent_savebattery_value", -1);
        OptimizationConfig.setUserClickedSwitch(true);
    }

    /** With the switch on and no overlay allowed, an unlock opens the cooling screen with the temperature. */
    @Test
    public void unlockOpensTheCoolingScreenWithoutOverlay() {
        OptimizationConfig.setSwitchOpened(1);
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OP_SYSTEM_ALERT_WINDOW, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ERRORED);

        OptimizationScheduler.getInstance().checkAndOptimize(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizationNewActivity.class.getName(), started.getComponent().getClassName());
        OptimizeType type = started.getParcelableExtra("optimization_data");
        assertEquals(OptimizationPlanner.TYPE_COOLING, type.getType());
        assertEquals(36, type.getProblemValue());
    }

    /** With the switch off an unlock shows nothing. */
    @Test
    public void nothingWhenSwitchedOff() {
        OptimizationConfig.setSwitchOpened(0);
        OptimizationScheduler.getInstance().checkAndOptimize(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(wm.getViews().isEmpty());
    }

    /** Where overlays are allowed the result is the overlay strip over the screen (UiHelper.showResult). */
    @Test
    public void overlayWhereAllowed() {
        OptimizationConfig.setSwitchOpened(1);
        OptimizationScheduler.getInstance().checkAndOptimize(app);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // the strip animates without end: run the queue step by step until it is shown
        for (int i = 0; i < 20 && wm.getViews().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(wm.getViews().get(0) instanceof OptimizationView);
    }
}
