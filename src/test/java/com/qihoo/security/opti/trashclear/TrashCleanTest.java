package com.qihoo.security.opti.trashclear;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.meldabex.lockscreen.LockScreenTestState;
import com.meldabex.lockscreen.activity.MobileChargingActivity;
import com.qihoo.batterysaverplus.HomeTabsTest;
import com.qihoo.batterysaverplus.R;

import com.qihoo.batterysaverplus.applock.CleanAllManager;
import com.qihoo.batterysaverplus.cleanup.CacheScanner;
import com.qihoo.batterysaverplus.cleanup.CleanScheduler;
import com.qihoo.batterysaverplus.cleanup.MemoryBooster;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.security.clearengine.TrashType;
import com.qihoo.security.clearengine.surface.CategorySize;
import com.qihoo.security.opti.trashclear.cleanengine.CleanEngineManager;
import com.qihoo.security.opti.util.FileSizeUtils;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrashCleanTest {

    public static File file(File root, String path, int bytes) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** The junk scanner made ready for this test's application; returns its scanning flag. */
    public static Field scannerFor(Application app) throws Exception {
        Field scanning = CacheScanner.class.getDeclaredField("scanning");
        scanning.setAccessible(true);
        scanning.set(CacheScanner.getInstance(), false); // the engine has one listener: a scan an earlier test started together with the clean bar's reported to the other and left this set
        Field context = CacheScanner.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(CacheScanner.getInstance(), app); // the singletons keep the application of the test that made them
        return scanning;
    }

    /** A background app and one in front running; the process-clear service bound as the hub hands it out. */
    private static ActivityManager cachedAndFrontApps() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(ProcessClearManagerTest.process("com.example.cached", 101, IMPORTANCE_CACHED),
                ProcessClearManagerTest.process("com.example.front", 102, IMPORTANCE_FOREGROUND)));
        ProcessClearManagerTest.bindServiceHub();
        return am;
    }

    /**
     * The service hub starts the daily junk scan (after its minute's wait, cut short here); the list it records is what
     * the home page's junk card (its size) and the app lock's clean-all card offer and the clean page cleans. The clean,
     * after the user has switched apps, clears memory (the app now behind ended, the one now in front kept) and leaves
     * both cards and the junk notice nothing (the hub's next periodic check, a battery sample, posts none), so the next
     * scan finds no memory estimate.
     */
    @Test
    public void hubStartsDailyScanWhoseListTheCleanPageCleans() throws Exception {
        Field notices = NotifyManager.class.getDeclaredField("sInstance");
        notices.setAccessible(true);
        notices.set(null, null);
        ProcessClearManagerTest.install("com.example.cached");
        File cache = file(Environment.getExternalStorageDirectory(), "Android/data/com.example.cached/cache/c.bin", 4096);
        Application app = RuntimeEnvironment.getApplication();
        Field scanning = scannerFor(app);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof CleanScheduler.DelayedCallbackThread) {
                t.interrupt(); // an earlier test's daily scan runs now, not amid this one
                t.join();
            }
        }
        for (int i = 0; i < 1500 && (CleanScheduler.isEngineBusy() || (Boolean) scanning.get(CacheScanner.getInstance())); i++) {
            Thread.sleep(20); // an earlier clean still running would make the daily scan skip its turn
        }
        Field booster = MemoryBooster.class.getDeclaredField("instance");
        booster.setAccessible(true);
        booster.set(null, null); // made (and bound) by this test's scan, not by an earlier test's
        Field pending = CacheScanner.class.getDeclaredField("pendingTrash");
        pending.setAccessible(true);
        pending.set(CacheScanner.getInstance(), null); // the clean page cleans this test's scan, not an earlier one's list
        ServiceController<BatteryPlusService> hub = Robolectric.buildService(BatteryPlusService.class).create();
        ActivityManager am = cachedAndFrontApps();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof CleanScheduler.DelayedCallbackThread) t.interrupt();
        }
        for (int i = 0; i < 1500 && pending.get(CacheScanner.getInstance()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle(); // the scan binds the process-clear service
        }
        assertTrue(CleanAllManager.getInstance().canCleanAll());
        shadowOf(am).setProcesses(Arrays.asList(ProcessClearManagerTest.process("com.example.cached", 101, IMPORTANCE_FOREGROUND),
                ProcessClearManagerTest.process("com.example.later", 103, IMPORTANCE_CACHED))); // the user switched apps since the scan
        UiHelper.showCleanPage(app); // the junk card, tapped
        assertEquals(91226112L + 4096, shadowOf(app).getNextStartedActivity().getLongExtra("clean_size", 0));
        for (int i = 0; i < 1500 && cache.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(cache.exists());
        for (int i = 0; i < 500 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("com.example.later", shadowOf(am).getBackgroundPackage()); // the app in front now kept
        assertFalse(CleanAllManager.getInstance().canCleanAll());
        UiHelper.showCleanPage(app); // tapped again: nothing left to clean
        assertEquals(0, shadowOf(app).getNextStartedActivity().getLongExtra("clean_size", -1));

        HomeTabsTest.phoneState();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10500); // a junk notice comes 1 to 10 s after the check
        ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNull(shown.getNotification(NotifyManager.ID_CLEAN)); // the scan's junk is cleaned
        hub.destroy();

        CardDataHelper.getInstance().setCleanSize(-1L);
        CacheScanner.getInstance().startScan(false); // the next day's scan
        for (int i = 0; i < 1500 && CardDataHelper.getInstance().getCleanSize() == -1L; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, CardDataHelper.getInstance().getCleanSize());
        booster.set(null, null);
    }

    /** A clean listener hears the clean of a handed list start, progress and end; the junk is gone. */
    @Test
    public void cleanListenerHearsTheCleanOfAHandedList() throws Exception {
        TrashInfo info = new TrashInfo();
        info.path = file(Environment.getExternalStorageDirectory(), "logs/old.log", 200).getPath();
        info.type = 362;
        info.clearType = 2;
        final List<String> heard = new CopyOnWriteArrayList<>();
        CleanEngineManager.CleanProgressListener listener = new CleanEngineManager.CleanProgressListener() {
            public void onCleanStarted() { heard.add("started"); }
            public void onCleanProgress(int progress, Map<TrashType, CategorySize> sizes) { heard.add("progress " + progress); }
            public void onCleanComplete() { heard.add("complete"); }
            public void onCleanFinished() { heard.add("finished"); }
            public void onCleanError() { heard.add("error"); }
        };
        CleanEngineManager engine = CleanEngineManager.getInstance(RuntimeEnvironment.getApplication());
        engine.registerCleanListener(listener);
        engine.startCleanTrash(Collections.singletonList(info));
        for (int i = 0; i < 1500 && !heard.contains("finished"); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("started", "progress 100", "complete", "finished"), heard);
        assertFalse(new File(info.path).exists());
    }

    /** Sizes as the clean and result screens show them: formatSize keeps whole units and steps past 1024; formatSizeWithUnit steps past 900, keeps up to two decimals (trailing zeros dropped on request) and shows 0 MB for nothing. */
    @Test
    public void sizesStepUnitsAsTheScreensShowThem() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1024B", FileSizeUtils.formatSize(app, 1024));
        assertEquals("1KB", FileSizeUtils.formatSize(app, 1536));
        assertEquals("3GB", FileSizeUtils.formatSize(app, 3L << 30));
        assertEquals("0.93 KB", FileSizeUtils.formatSizeWithUnit(app, 950, true));
        assertEquals("1.5 MB", FileSizeUtils.formatSizeWithUnit(app, 1536 * 1024, true));
        assertEquals("1.50 MB", FileSizeUtils.formatSizeWithUnit(app, 1536 * 1024, false));
        assertEquals("0 MB", FileSizeUtils.formatSizeWithUnit(app, 0, true));
    }

    /**
     * The lock screen's clean bar, tapped: the storage is scanned, the junk safe to clean removed (app cache,
     * leftovers, logs), the background app ended, the APK, the big file and the app in front kept, and a toast tells the size removed;
     * nothing offers the daily scan's junk again.
     */
    @Test
    public void cleanBarRemovesSafeJunkOnly() throws Exception {
        Application app = LockScreenTestState.chargingWithFastChargeOn();
        ProcessClearManagerTest.install("com.example.cached");
        File root = Environment.getExternalStorageDirectory();
        File cache = file(root, "Android/data/com.example.cached/cache/c.bin", 4096);
        File kept = file(root, "Android/data/com.example.cached/files/keep.bin", 100);
        File leftover = file(root, "Android/data/com.gone.app/files/x.bin", 3000);
        File log = file(root, "logs/run.log", 500);
        File apk = file(root, "Download/game.apk", 1000);
        File big = new File(root, "Movies/big.mp4");
        big.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            out.setLength(1100L << 20); // past the 1024 MB big-file line (sparse: takes no room)
        }
        // the bar shows: its cloud switch on, installed two days ago, 87 MB of junk found by the daily scan
        SharedPref.setInt(app, "smart_lock_guide_bars_is_show_switch", 1);
        SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 2 * 86400000L);
        scannerFor(app);
        CacheScanner.getInstance().startScan(false);
        for (int i = 0; i < 1500 && SharedPref.getLong(app, "sp_key_clear_pre_last_data", 0) == 0; i++) {
            Thread.sleep(20);
        }
        ActivityController<MobileChargingActivity> screen = Robolectric.buildActivity(MobileChargingActivity.class,
                new Intent(app, MobileChargingActivity.class).putExtra(MobileChargingActivity.EXTRA_FROM, 1)).setup();

        assertEquals("87.0MB of junk found", ((TextView) screen.get().findViewById(R.id.speedbar_title)).getText().toString());
        ActivityManager am = cachedAndFrontApps();
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true); // the tap binds the process-clear service: here faster than the scan
        screen.get().findViewById(R.id.speedbar_content).performClick();
        for (int i = 0; i < 500 && (cache.exists() || leftover.exists() || log.exists() || ShadowToast.getLatestToast() == null
                || shadowOf(am).getBackgroundPackage() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(cache.exists());
        assertFalse(leftover.getParentFile().getParentFile().exists());
        assertFalse(log.exists());
        assertTrue(apk.exists() && kept.exists() && big.exists());
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage()); // the memory item: the app in front kept
        assertEquals("7KB cleaned", // 4096 + 3000 + 500 B
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // the junk the scan found is gone: not the bar, the junk card, clean-all nor the junk notice offer it again
        assertEquals(0, SharedPref.getLong(app, "sp_key_clear_pre_last_data", -1));
        assertEquals(0, CardDataHelper.getInstance().getCleanSize());
        assertFalse(CleanAllManager.getInstance().canCleanAll());
        Field notices = NotifyManager.class.getDeclaredField("sInstance");
        notices.setAccessible(true);
        notices.set(null, null);
        CacheScanner.getInstance().showSizeNotification();
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotifyManager.ID_CLEAN));
        screen.destroy();
        big.delete();
    }
}
