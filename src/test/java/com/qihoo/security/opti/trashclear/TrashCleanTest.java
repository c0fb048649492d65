package com.qihoo.security.opti.trashclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.qihoo.batterysaverplus.HomeTabsTest;

import com.qihoo.batterysaverplus.applock.CleanAllManager;
import com.qihoo.batterysaverplus.cleanup.CacheScanner;
import com.qihoo.batterysaverplus.cleanup.CleanScheduler;
import com.qihoo.batterysaverplus.lockscreen.MemoryTrashCleaner;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.security.opti.util.FileSizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TrashCleanTest {

    private static File file(File root, String path, int bytes) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * The service hub starts the daily junk scan (after its minute's wait, cut short here); the list it records is what
     * the app lock's clean-all cleans, and the hub's next periodic check (a battery sample) posts the junk notification
     * with the size found (at least 50 MB once the memory estimate is added).
     */
    @Test
    public void hubStartsDailyScanWhoseListCleanAllCleans() throws Exception {
        Field notices = NotifyManager.class.getDeclaredField("sInstance");
        notices.setAccessible(true);
        notices.set(null, null);
        ProcessClearManagerTest.install("com.example.cached");
        File cache = file(Environment.getExternalStorageDirectory(), "Android/data/com.example.cached/cache/c.bin", 4096);
        Field scanning = CacheScanner.class.getDeclaredField("scanning");
        scanning.setAccessible(true);
        scanning.set(CacheScanner.getInstance(), false); // the engine has one listener: a scan an earlier test started together with the clean bar's reported to the other and left this set
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof CleanScheduler.DelayedCallbackThread) {
                t.interrupt(); // an earlier test's daily scan runs now, not amid this one
                t.join();
            }
        }
        for (int i = 0; i < 1500 && CleanScheduler.isEngineBusy(); i++) {
            Thread.sleep(20); // an earlier clean still running would make the daily scan skip its turn
        }
        ServiceController<BatteryPlusService> hub = Robolectric.buildService(BatteryPlusService.class).create();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof CleanScheduler.DelayedCallbackThread) t.interrupt();
        }
        for (int i = 0; i < 1500 && cache.exists(); i++) {
            CleanAllManager.getInstance().cleanAll();
            Thread.sleep(20);
        }
        assertFalse(cache.exists());

        HomeTabsTest.phoneState();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 1500 && shown.getNotification(NotifyManager.ID_CLEAN) == null; i++) {
            Thread.sleep(20); // posted 1 to 10 s after the check
        }
        Notification notice = shown.getNotification(NotifyManager.ID_CLEAN);
        assertEquals("87.0MB of junk can be cleaned",
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        hub.destroy();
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

    /** The lock screen's clean bar scans the storage, removes the junk safe to clean (app cache, leftovers, logs), keeps the APK, and reports the size. */
    @Test
    public void cleanBarRemovesSafeJunkOnly() throws Exception {
        ProcessClearManagerTest.install("com.example.cached");
        File root = Environment.getExternalStorageDirectory();
        File cache = file(root, "Android/data/com.example.cached/cache/c.bin", 4096);
        File kept = file(root, "Android/data/com.example.cached/files/keep.bin", 100);
        File leftover = file(root, "Android/data/com.gone.app/files/x.bin", 3000);
        File log = file(root, "logs/run.log", 500);
        File apk = file(root, "Download/game.apk", 1000);

        final String[] reported = {null};
        MemoryTrashCleaner cleaner = MemoryTrashCleaner.getInstance();
        cleaner.setCallback(size -> reported[0] = size);
        cleaner.markPendingReport();
        cleaner.startCleanScan(true);
        for (int i = 0; i < 500 && (cache.exists() || leftover.exists() || log.exists()); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertFalse(cache.exists());
        assertFalse(leftover.getParentFile().getParentFile().exists());
        assertFalse(log.exists());
        assertTrue(apk.exists());
        assertTrue(kept.exists());
        assertTrue(reported[0], reported[0] != null && reported[0].matches("\\d+\\D+"));
    }
}
