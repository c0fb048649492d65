package com.qihoo.batterysaverplus.notify.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.autorun.AutorunTest;
import com.qihoo.batterysaverplus.mode.ModeActivityTest;
import com.qihoo.batterysaverplus.peerwakeup.PeerWakeupTest;
import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.server.ReplacementServer;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.utils.PowerAlarmWhiteList;
import com.qihoo.security.ipc.InternalServiceControl;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class NotifyCheckerTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() throws Exception {
        TimeZone.setDefault(zone);
        // the rules singleton keeps what it parsed: drop it, as a fresh start has none
        set(NotifyRulesManager.getInstance, NotifyRulesManager.class, "lastTimestamp", 0L);
        set(NotifyRulesManager.getInstance, NotifyRulesManager.class, "activedDayLimit", 1);
        ((Map<?, ?>) get(NotifyRulesManager.class, "rules")).clear();
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(NotifyRulesManager.getInstance);
    }

    private static void set(Object owner, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Moves the default zone so that it is now the given hour there. */
    private static void localHour(int wanted) {
        int offset = (wanted - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        offset = offset > 12 ? offset - 24 : offset;
        // a zone of the time-zone database (Etc/GMT-3 is 3 hours ahead): android.text.format.Time knows no other
        TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "UTC" : String.format("Etc/GMT%+d", -offset)));
    }

    /** Midday in the default zone, fresh notice singletons, memory 80 % used, installed a week ago. */
    private static Application midday() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the notices are only shown from 9:00 to 22:00: look at a zone where it is midday now
        localHour(12);
        // the platform's own "today" (DateUtils) runs on the test clock: bring it to now
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        set(null, NotifyChecker.class, "sInstance", null);
        set(null, NotifyManager.class, "sInstance", null);
        set(null, BatteryCapacity.class, "instance", null);
        set(null, BatteryTemperatureManager.class, "instance", null);
        set(NotifyRulesManager.getInstance, NotifyRulesManager.class, "context", app);
        SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 7 * 86400000L);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L << 20;
        memory.availMem = 800L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return app;
    }

    /** The battery at 30 %, discharging, as the system tells it and as ChargingMonitor hands it on. */
    private static BatteryInfo battery30(Application app) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(battery);
        return BatteryTemperatureManager.getInstance().getBatteryInfo(battery);
    }

    /**
     * At midday, a week after install, with the battery at 30 % and memory 80 % used, the battery
     * check posts the low-power notice once; the day's quota for such notices stops a second one.
     */
    @Test
    public void lowPowerNoticeIsPostedOncePerDay() throws Exception {
        Application app = midday();
        BatteryInfo info = battery30(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // as ChargingMonitor hands on a battery sample
        NotifyChecker.getInstance().checkBatteryInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(manager).getNotification(NotifyManager.ID_LOW_POWER));

        manager.cancelAll();
        NotifyChecker.getInstance().checkBatteryInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(NotifyManager.ID_LOW_POWER));
    }

    /**
     * BatteryNoticeFunction, built as the service hub builds it, posts the heavy-usage notice 3
     * minutes after the top app changes with the screen off at 20 % battery and 80 % memory; a new
     * install holds it, and so does the 12-hour spacing after one was shown.
     */
    @Test
    public void heavyUsageNoticeFollowsInstallAgeAndSpacing() throws Exception {
        Application app = midday();
        SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 3600000L);
        SharedPref.setLong(app, "sp_key_enter_result_time", System.currentTimeMillis());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        BatteryInfo info = new BatteryInfo();
        info.mLevel = 20;
        info.mChargingStatus = BatteryManager.BATTERY_STATUS_DISCHARGING;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new BatteryNoticeFunction(app, new InternalServiceControl.Service(app)).updateBatteryInfo(info);

        toFront(app, "com.example.game");
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.MINUTES);
        assertNull(shadowOf(manager).getNotification(NotifyManager.ID_HEAVY_USAGE));

        SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 7 * 86400000L);
        toFront(app, "com.example.reader");
        for (int s = 0; s < 15 + 180 && shadowOf(manager).getNotification(NotifyManager.ID_HEAVY_USAGE) == null; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertNotNull(shadowOf(manager).getNotification(NotifyManager.ID_HEAVY_USAGE));
        // with it, the heads-up banner slides in; a tap takes it away and opens the notice's page
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View banner = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals("Heavy battery use", ((TextView) banner.findViewById(R.id.notify_slide_title)).getText().toString());
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(windows.getViews().contains(banner));
        assertEquals(NotifyManager.ID_HEAVY_USAGE, shadowOf(app).getNextStartedActivity().getIntExtra("notify_type", 0));

        manager.cancelAll();
        toFront(app, "com.example.game");
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.MINUTES);
        assertNull(shadowOf(manager).getNotification(NotifyManager.ID_HEAVY_USAGE));
    }

    /** Apps of 500 MB each, as the process scan reads them. */
    @Implements(ActivityManager.class)
    public static class HeavyApps extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 500 << 10;
            return new Debug.MemoryInfo[]{info};
        }
    }

    /**
     * The battery check names a background app holding over a tenth of the memory in the drain
     * notice, unless the app detail's "remind me" box was unticked for it (PowerAlarmWhiteList).
     */
    @Test
    @Config(shadows = HeavyApps.class)
    public void drainNoticeSkipsAppsKeptFromReminders() throws Exception {
        Application app = midday();
        BatteryInfo info = battery30(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ProcessClearManagerTest.runCachedApp();
        PowerAlarmWhiteList.addToWhiteList("com.example.cached");
        Field scanning = NotifyChecker.class.getDeclaredField("isScanning");
        scanning.setAccessible(true);
        AdsTestServer.idleUntil(() -> !((AtomicBoolean) scanning.get(NotifyChecker.getInstance())).get());
        NotifyChecker.getInstance().checkBatteryInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(NotifyManager.ID_DRAIN_APP));

        PowerAlarmWhiteList.removeFromWhiteList("com.example.cached");
        AppConfig.getInstance(app).scanProcesses();
        AdsTestServer.idleUntil(() -> {
            NotifyChecker.getInstance().checkBatteryInfo(info);
            return shadowOf(manager).getNotification(NotifyManager.ID_DRAIN_APP) != null;
        });
        assertNotNull(shadowOf(manager).getNotification(NotifyManager.ID_DRAIN_APP));
    }

    /** With memory 80 % used and no result page seen for two days, the boost notice names the running app by its label. */
    @Test
    public void boostNoticeNamesTheAppsByLabel() throws Exception {
        Application app = midday();
        AutorunTest.install("com.example.game", "Game", Intent.ACTION_BOOT_COMPLETED);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                ProcessClearManagerTest.process("com.example.game", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new BatteryNoticeFunction(app, new InternalServiceControl.Service(app)).updateBatteryInfo(battery30(app));
        toFront(app, "com.example.reader");
        for (int s = 0; s < 30 && shadowOf(manager).getNotification(NotifyManager.ID_BOOST) == null; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertEquals("Game", shadowOf(manager).getNotification(NotifyManager.ID_BOOST).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * The service hub's periodic check posts the auto-start notice when 3 apps may be stopped: the
     * hub's auto-start whitelist spares none of the 3 user apps, the running one included.
     */
    @Test
    public void autoStartNoticeCountsTheAppsThatMayBeStopped() throws Exception {
        Application app = midday();
        PeerWakeupTest.loaderOnServiceHub();
        ProcessClearManagerTest.install("com.example.mail");
        ProcessClearManagerTest.install("com.example.game");
        ProcessClearManagerTest.runCachedApp();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotifyChecker.getInstance().checkAutoRunApps();
        ModeActivityTest.settle(() -> shadowOf(manager).getNotification(NotifyManager.ID_AUTO_RUN_COUNT) != null);
        assertEquals(3, SharedPref.getInt(app, "sp_key_autorun_app_can_stop_count", -1));
    }

    /**
     * The user brings pkg to the front, as UsageStatsManager records it: a moment ago, as a watcher
     * poll in the same millisecond (its query ends before now) would not see it yet.
     */
    private static void toFront(Application app, String pkg) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /**
     * The rules of the cloud's notice controller, as the battery check meets them for the
     * low-power notice (rule 8): not before 48 h after install, 1 h apart, 2 shows in all, up to 5
     * such notices a day; and none outside 9:00-22:00.
     */
    @Test
    public void lowPowerNoticeFollowsTheCloudRules() throws Exception {
        Application app = midday();
        SharedPref.setString(app, "sp_push_notice_controller", "{\"actived_notice_day_num\":5,\"notification_rules\":["
                + "{\"id\":8,\"intalled_time\":48,\"apart_last_time\":1,\"total_show_time\":2},{\"id\":1,\"total_show_time\":0}]}");
        SharedPref.setLong(app, "key_mobile_charging_switch_timestamp", System.currentTimeMillis());
        SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 30 * 3600000L);
        BatteryInfo info = battery30(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean[] shown = new boolean[5];
        for (int i = 0; i < shown.length; i++) {
            if (i == 1) SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 7 * 86400000L);
            // an hour and more after the last show
            if (i >= 3) SharedPref.setLong(app, "key_notice_show_last_time_8", System.currentTimeMillis() - 2 * 3600000L);
            NotifyChecker.getInstance().checkBatteryInfo(info);
            shadowOf(Looper.getMainLooper()).idle();
            shown[i] = shadowOf(manager).getNotification(NotifyManager.ID_LOW_POWER) != null;
            manager.cancelAll();
        }
        // 30 h after install; a week after; again at once; an hour later; once more (a third show)
        assertArrayEquals(new boolean[] {false, true, false, true, false}, shown);

        SharedPref.setInt(app, "key_notice_show_count_8", 0);
        localHour(3);
        assertTrue(NotifyUtils.isActiveNotifyBlocked(app, NotifyEnum.NOTIFY_RULE_LOW_REMIND));
        localHour(12);
        assertFalse(NotifyUtils.isActiveNotifyBlocked(app, NotifyEnum.NOTIFY_RULE_LOW_REMIND));
    }

    /** The service hub's battery notices report a launch to the ad server when the foreground app changes, not on each poll of the top-app watcher nor after a minute in one app, and a change between polls far apart too. */
    @Test
    public void aLaunchIsReportedOncePerTopAppChange() throws Exception {
        AdsTestServer server = new AdsTestServer();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BatteryPlusService> hub = Robolectric.buildService(BatteryPlusService.class).create();
        toFront(app, "com.example.chess");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES); // four polls of 15 s
        // a minute on in the game its event leaves the watcher's window, then the game comes to the front again
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).simulateTimeChange(-61000L);
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        toFront(app, "com.example.chess");
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        // the reader comes to the front while the phone sleeps: the next poll, two minutes on, sees it
        toFront(app, "com.example.news");
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).simulateTimeChange(-90000L);
        SystemClock.sleep(120000L);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        hub.destroy();
        server.server.stop();
        // only this test's apps: a report an earlier test queued may still reach the server under load
        List<ReplacementServer.Request> reports = new ArrayList<>();
        for (ReplacementServer.Request report : server.server.getRequests("adv/report")) {
            if (String.valueOf(report.params.get("pkg")).matches("com.example.(chess|news)")) reports.add(report);
        }
        assertEquals(2, reports.size());
        assertEquals("com.example.chess", reports.get(0).params.get("pkg"));
        assertEquals("com.example.news", reports.get(1).params.get("pkg"));
    }

    /** After a short drag snaps the heads-up banner back, a tap still opens its page. */
    @Test
    public void aTapAfterAShortDragOpensTheBannersPage() {
        Application app = RuntimeEnvironment.getApplication();
        View banner = new View(app);
        SlideNotifyWindow.getInstance().show(banner, new Intent("page").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
        banner.layout(0, 0, 1080, 200);
        int[][] touches = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200},
                {MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] touch : touches) {
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 5, 0));
        }
        assertEquals("page", shadowOf(app).getNextStartedActivity().getAction());
    }
}
