/*
 * Robolectric tests of automatic optimisation, run through OptimizationScheduler.checkAndOptimize
 * as an unlock would run it, and of the result screen and settings switch. setUp drops the
 * scheduler and planner singletons and plants a sticky battery broadcast of 360 tenths of a
 * degree, so each test starts from cooling alone. Tests that expect OptimizationNewActivity deny
 * the overlay permission through AppOps; without that denial the result appears as a window.
 * tearDown stops the fake config server and removes the fetched tag, but only for the test that
 * started one.
 */
package com.qihoo.batterysaverplus.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.prirara.lib.cloudab.serivce.CloudMasterService;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.cleanup.CacheScanner;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import com.qihoo.security.opti.trashclear.TrashCleanTest;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AutoOptimizationTest {

    /**
     * Set afresh in setUp for each test, so every test sees the current Robolectric application.
     */
    private Application app;

    /**
     * Only the settings test creates it; for every other test it stays null and tearDown does
     * nothing.
     */
    private AdsTestServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.server.stop();
            // Drops the zero-day value the settings test fetched, so it does not carry over into
            // later tests.
            RemoteConfig.remove("tag_optimization");
        }
    }

    /** The scheduler and planner singletons of an earlier test's application are dropped. */
    @Before
    public void setUp() throws Exception {
        // Clearing each static instance makes getInstance build new objects for this test's
        // application, instead of reusing ones that still hold an earlier test's state.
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
        // Records that the user made a choice, so the switch set with setSwitchOpened is what
        // counts; the settings test clears this so that the cloud rule decides instead.
        OptimizationConfig.setUserClickedSwitch(true);
    }

    /** With the switch on and no overlay allowed, an unlock opens the cooling screen with the temperature and ends the app it lists; a later unlock ends the apps running then. */
    @Test
    public void unlockOpensTheCoolingScreenWithoutOverlay() {
        // Leaves com.example.cached as a cached background process, the one app the cooling plan
        // is expected to list and end.
        ActivityManager am = ProcessClearManagerTest.runCachedApp();
        OptimizationConfig.setSwitchOpened(1);
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED denies drawing over other apps, which sends the result to the full-screen
        // activity rather than the overlay strip seen in overlayWhereAllowed.
        shadowOf(ops).setMode(AppOpsManager.OP_SYSTEM_ALERT_WINDOW, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ERRORED);

        OptimizationScheduler.getInstance().checkAndOptimize(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizationNewActivity.class.getName(), started.getComponent().getClassName());
        OptimizeType type = started.getParcelableExtra("optimization_data");
        assertEquals(OptimizationPlanner.TYPE_COOLING, type.getType());
        // 360 tenths of a degree from setUp reads here as 36, the whole degrees.
        assertEquals(36, type.getProblemValue());
        assertEquals(Collections.singletonList("com.example.cached"), type.getOptimizePkgs());
        // Robolectric records the last package passed to killBackgroundProcesses, so this shows
        // the listed app was actually ended.
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());

        // hours later another app sits in the background: the next unlock ends it
        ProcessClearManagerTest.install("com.example.game");
        shadowOf(am).setProcesses(Collections.singletonList(ProcessClearManagerTest.process("com.example.game", 102,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        // Zeroing the check cooldown and the last-protect time stands in for the hours that pass,
        // letting the second unlock run a full check.
        SharedPref.putLong(app, "key_opti_check_cooldown", 0L);
        SharedPref.putLong(app, AppConfig.KEY_LAST_PROTECT_TIME, 0L);
        // Runs the main-looper work due within three seconds before the second unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        OptimizationScheduler.getInstance().checkAndOptimize(app);
        type = shadowOf(app).getNextStartedActivity().getParcelableExtra("optimization_data");
        assertEquals(Collections.singletonList("com.example.game"), type.getOptimizePkgs());
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }

    /** With the cleanup rule on, an unlock after the daily junk scan reports the junk and cleans it: the next unlock reports none. */
    @Test
    public void unlockCleansTheJunkItReports() throws Exception {
        ProcessClearManagerTest.install("com.example.cached");
        // A 4096-byte file in the app's external cache folder gives the scan some junk to find.
        File cache = TrashCleanTest.file(Environment.getExternalStorageDirectory(), "Android/data/com.example.cached/cache/c.bin", 4096);
        // Cooling is switched off and cleanup given a threshold of 50, so the plan is expected to
        // pick cleanup.
        SharedPref.putInt(app, "key_optimization_intelligent_cooling_value", -1);
        SharedPref.putInt(app, "key_optimization_intelligent_cleanup_value", 50);
        TrashCleanTest.scannerFor(app);
        CacheScanner.getInstance().startScan(false);
        // Polls for up to 1500 × 20 ms, or 30 s, until the scan has stored its timestamp and the
        // engine is no longer busy.
        for (int i = 0; i < 1500 && (SharedPref.getLong(app, "sp_key_clear_pre_last_data", 0) == 0 || CacheScanner.getInstance().isEngineBusy()); i++) {
            Thread.sleep(20); // the scan's list is kept once the engine is idle again
        }
        OptimizationConfig.setSwitchOpened(1);
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OP_SYSTEM_ALERT_WINDOW, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ERRORED);

        OptimizationScheduler.getInstance().checkAndOptimize(app);
        OptimizeType type = shadowOf(app).getNextStartedActivity().getParcelableExtra("optimization_data");
        assertEquals(OptimizationPlanner.TYPE_CLEANUP, type.getType());
        // The clean runs off the test thread, so the file's removal is polled for, with the same
        // 30 s ceiling.
        for (int i = 0; i < 1500 && cache.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(cache.exists());

        // hours later the next unlock finds nothing left to report
        SharedPref.putLong(app, "key_opti_check_cooldown", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        OptimizationScheduler.getInstance().checkAndOptimize(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** With the cloud rule on and no choice made, the settings switch reads on, and a tap turns auto-optimise off. */
    @Test
    public void settingsSwitchShowsWhetherItRuns() throws Exception {
        // The cloud payload is a Base64 string, without line breaks, of a JSON object that sets
        // the open-after-install days to 0; it is nested under tag_optimization, as the fake
        // server returns it.
        String data = Base64.encodeToString("{\"key_auto_optimization_open_after_installation_cloud_days\":0}".getBytes("UTF-8"), Base64.NO_WRAP);
        server = new AdsTestServer().file("cloud/config", "{\"tag_optimization\":{\"data\":\"" + data + "\"}}");
        // Skips the other services the app started until the cloud master service's intent turns
        // up.
        Intent master = shadowOf(app).getNextStartedService();
        while (!CloudMasterService.class.getName().equals(master.getComponent().getClassName())) {
            master = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildIntentService(CloudMasterService.class, master).create().startCommand(0, 1);
        // 9999 is only the fallback for a missing key, so the wait ends once the fetched value 0
        // has been stored.
        AdsTestServer.idleUntil(() -> RemoteConfig.getInt("tag_optimization", "key_auto_optimization_open_after_installation_cloud_days", 9999) == 0);
        // With no user choice recorded, the switch's state must come from the cloud rule fetched
        // above.
        OptimizationConfig.setUserClickedSwitch(false);

        CheckBox box = Robolectric.buildActivity(OptimizationSettingActivity.class).setup().get().findViewById(R.id.checkBox);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
        // The tap is expected to store a user choice that turns auto-optimise off, overriding the
        // cloud rule.
        assertFalse(OptimizationConfig.shouldAutoOptimize());
    }

    /** With the switch off an unlock shows nothing. */
    @Test
    public void nothingWhenSwitchedOff() {
        OptimizationConfig.setSwitchOpened(0);
        OptimizationScheduler.getInstance().checkAndOptimize(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // With the switch off, no overlay window is added either.
        assertTrue(wm.getViews().isEmpty());
    }

    /** Where overlays are allowed the result is the overlay strip over the screen (UiHelper.showResult). */
    @Test
    public void overlayWhereAllowed() {
        // AppOps is left unchanged here, so the overlay counts as allowed and the result is drawn
        // as a window.
        OptimizationConfig.setSwitchOpened(1);
        OptimizationScheduler.getInstance().checkAndOptimize(app);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // the strip animates without end: run the queue step by step until it is shown
        for (int i = 0; i < 20 && wm.getViews().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        View strip = wm.getViews().get(0);
        assertTrue(strip instanceof OptimizationView);
        // the highlights ("36℃", "Cooling down…") read on the strip's background
        Spanned detail = (Spanned) ((TextView) strip.findViewById(R.id.tv_optimization_content_line2)).getText();
        // The process area's plain colour is the background the highlight spans are measured
        // against.
        int background = ((ColorDrawable) strip.findViewById(R.id.ll_optimization_process).getBackground()).getColor();
        ForegroundColorSpan[] highlights = detail.getSpans(0, detail.length(), ForegroundColorSpan.class);
        assertEquals(2, highlights.length);
        for (ForegroundColorSpan highlight : highlights) {
            // 4.5:1 is the WCAG AA minimum contrast for normal text.
            assertTrue(ColorUtils.calculateContrast(highlight.getForegroundColor(), background) >= 4.5);
        }
    }

    /** The battery-saving result tells the time gained: an hour reads as one hour. */
    @Test
    public void batteryResultOfAnHourReadsOneHour() {
        OptimizeType type = new OptimizeType(OptimizationPlanner.TYPE_SAVE_BATTERY);
        // The result is in minutes: 60 becomes the "1h" read back below.
        type.setResult(60);
        OptimizationNewActivity screen = Robolectric.buildActivity(OptimizationNewActivity.class,
                new Intent(app, OptimizationNewActivity.class).putExtra("optimization_data", type)).setup().get();
        // Five seconds of looper time lets the screen run until its closing tip is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Battery life extended by 1h", screen.finishTip);
    }

    /** A new result sent to the open screen replaces the shown one: its time gained is told, once. */
    @Test
    public void newResultReplacesTheShownOne() {
        OptimizeType first = new OptimizeType(OptimizationPlanner.TYPE_SAVE_BATTERY);
        first.setResult(60);
        ActivityController<OptimizationNewActivity> screen = Robolectric.buildActivity(OptimizationNewActivity.class,
                new Intent(app, OptimizationNewActivity.class).putExtra("optimization_data", first)).create().start().resume();
        OptimizeType next = new OptimizeType(OptimizationPlanner.TYPE_SAVE_BATTERY);
        next.setResult(120);
        // The second result, 120 minutes, arrives while the first is still on screen; the tip
        // should read 2h.
        screen.newIntent(new Intent(app, OptimizationNewActivity.class).putExtra("optimization_data", next));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Battery life extended by 2h", screen.get().finishTip);
        // A single toast means only the replacing result was announced, not the first as well.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
