/*
 * Checks, under Robolectric, that the service's app-stats binder counts a process seen across
 * several periodic checks, writes its stats file and answers through the connector singleton. It
 * fakes one running process and binds the service for the stats action. It wires that binder so a
 * bindService for the same intent reaches it, then runs four checks with time advanced between
 * them before it queries.
 */
package com.qihoo.batterysaverplus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.qihoo.batterysaverplus.service.BatteryPlusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppStatsManagerTest {

    /** The hub hands out AppStatsManager; its periodic checks sample the processes, count a long-lived app, save appstats.bin and answer the connector. */
    @Test
    public void refreshesCountAppsAndAnswerThroughTheConnector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo("com.example.music", 4321, new String[]{"com.example.music"});
        // The constructor leaves uid and importance at their defaults, so both are set here;
        // IMPORTANCE_VISIBLE marks the process as one the user can see.
        process.uid = 10123;
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        Intent bind = new Intent(BatteryPlusService.ACTION_APPSTATS).setClass(app, BatteryPlusService.class);
        BatteryPlusService hub = Robolectric.buildService(BatteryPlusService.class, bind).create().get();
        IBinder binder = hub.onBind(bind);
        assertTrue(binder instanceof AppStatsManager);
        // Registers the binder so that the connector's own bindService for this intent connects to
        // this same object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BatteryPlusService.class), binder);

        // Each pass moves the main-looper clock 31 s ahead before a check, so four passes span
        // just over two minutes of simulated time; the real sleep gives background work started by
        // the check time to finish.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            hub.onPeriodicCheck(); // the hub's periodic check, as its charging monitor runs it
            Thread.sleep(300);
        }
        BatteryServiceConnector connector = BatteryServiceConnector.getInstance(app);
        // Idling delivers the connection callbacks posted to the main looper, which the connector
        // needs before getValue can answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, connector.getValue("com.example.music", 0));
        assertTrue(new File(app.getFilesDir(), "appstats.bin").length() > 0);

        // After notifyPackage for the package, the same query returns 0 instead of 1.
        connector.notifyPackage("com.example.music");
        assertEquals(0, connector.getValue("com.example.music", 0));
    }
}
