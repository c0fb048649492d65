/*
 * Tests BoostToastActivity started with boost_type 7 and a cached app in place. The first test
 * records the package names from an AppConfig scan listener and the IntTriples from the EventBus.
 * It waits for the scan, then advances 6 seconds and expects the activity to finish with a 7/201
 * result whose third value is positive. The second test loses and regains window focus during the
 * boost and expects exactly one result. Each test removes its listener and subscriber in a finally
 * block.
 */
package com.qihoo.batterysaverplus.ui.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.app.ProcessScanAdapter;
import com.qihoo.batterysaverplus.eventbus.IntTriple;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo.batterysaverplus.ui.main.NotifyBoostActivityTest;
import com.qihoo360.mobilesafe.service.ProcessInfo;

import de.greenrobot.event.EventBus;

import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BoostToastActivityTest {

    /** An animation left running by an earlier test would stop nineoldandroids' frames (see ResultActivityTest). */
    @Before
    public void clearAnimationsOfEarlierTests() {
        ValueAnimator.clearAllAnimations();
    }

    /** The boost toast's scan finds the cached app; the toast posts its boost type with the scan's percentage and finishes. */
    @Test
    public void boostToastScansAndPostsItsTypedResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // After this call the scan is expected to list "com.example.cached".
        ProcessClearManagerTest.runCachedApp();
        final List<String> scanned = new ArrayList<>();
        // ProcessScanAdapter lets the listener override only onProcessListLoaded, which records
        // each scanned package name.
        AppConfig.ProcessScanListener listener = new ProcessScanAdapter() {
            @Override
            public void onProcessListLoaded(List<ProcessInfo> processes, Map<String, ProcessCpuUsage.UsageEntry> usage) {
                for (ProcessInfo p : processes) {
                    scanned.add(p.packageName);
                }
            }
        };
        // Removed again in the finally block, so the listener does not outlive this test.
        AppConfig.getInstance(app).addListener(listener);
        NotifyBoostActivityTest.Results results = new NotifyBoostActivityTest.Results();
        EventBus.getDefault().register(results);
        try {
            // The boost type passed here is expected back as the result's first value.
            ActivityController<BoostToastActivity> controller = Robolectric.buildActivity(BoostToastActivity.class,
                    new Intent(app, BoostToastActivity.class).putExtra("boost_type", 7)).setup();
            // Robolectric's setup() gives no window focus; the boost is expected to begin once
            // focus arrives.
            controller.windowFocusChanged(true);
            // Up to 500 rounds of draining with a 10 ms sleep, about 5 seconds of wall time; the
            // loop stops as soon as the listener has recorded any package.
            for (int i = 0; i < 500 && scanned.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue(scanned.contains("com.example.cached"));
            // Six seconds of simulated main-looper time let the remaining steps run and the
            // activity finish.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

            assertTrue(controller.get().isFinishing());
            // get(0) throws if nothing was posted, so a missing result fails here.
            IntTriple result = results.posted.get(0);
            assertEquals(7, result.first);
            assertEquals(201, result.second);
            assertTrue(result.third > 0);
        } finally {
            EventBus.getDefault().unregister(results);
            AppConfig.getInstance(app).removeListener(listener);
        }
    }

    /** A focus loss and regain during the boost (the notification shade) starts no second boost: one result by the exit. */
    @Test
    public void focusRegainDuringBoostPostsOneResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProcessClearManagerTest.runCachedApp();
        NotifyBoostActivityTest.Results results = new NotifyBoostActivityTest.Results();
        EventBus.getDefault().register(results);
        try {
            ActivityController<BoostToastActivity> controller = Robolectric.buildActivity(BoostToastActivity.class,
                    new Intent(app, BoostToastActivity.class).putExtra("boost_type", 7)).setup();
            // Gain, loss and gain again stand for the notification shade opening and closing over
            // the running boost.
            controller.windowFocusChanged(true);
            controller.windowFocusChanged(false);
            controller.windowFocusChanged(true);
            // About 1 second of wall time with the looper drained lets background work post back
            // before simulated time is advanced.
            for (int i = 0; i < 100; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // Advances 4.6 seconds of simulated time, enough for the single boost to finish and
            // post its result.
            ShadowLooper.idleMainLooper(4600, TimeUnit.MILLISECONDS);

            // Exactly one result shows that the second focus gain started no second boost.
            assertEquals(1, results.posted.size());
            assertEquals(201, results.posted.get(0).second);
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }
}
