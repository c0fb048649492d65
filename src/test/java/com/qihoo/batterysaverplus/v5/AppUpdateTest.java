/*
 * Runs the app-update flow against a local test server that answers /upgrade with a JSON offer and
 * /app.apk with a body. It covers the start-up check, its once-a-day cache, the choice between
 * notice and dialog, and the download the dialog starts. Each test sets the server's answer, calls
 * checkUpdate or starts MainActivity, and waits until the last-check time is stored in SharedPref,
 * which marks the answer as kept. NotifyManager's singleton is reset before each test, and the
 * server is stopped after it.
 */
package com.qihoo.batterysaverplus.v5;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldabex.adv.AdsTestServer;
import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.server.ReplacementServer;
import com.qihoo.batterysaverplus.v5.appupdate.utils.AppUpdateFiles;
import com.qihoo.batterysaverplus.v5.appupdate.utils.AppUpdateUtil;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update: the daily check from the app's start, and the download the dialog starts. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * The base offer, with version code 999, Up_type 0, Up_flag 0 and Up_day 24. Tests build
     * variants with String.replace, so substrings such as "Up_type":"0" must stay exactly as
     * written.
     */
    private static final String UPGRADE = "{\"Result\":\"upgrade\",\"Up_Vercode\":\"999\",\"Up_ver\":\"9.9.9\","
            + "\"Download_url\":\"http://127.0.0.1:18766/app.apk\",\"Md5\":\"00\",\"Up_type\":\"0\",\"Up_flag\":\"0\","
            + "\"Up_day\":24,\"Up_freq\":3,\"Description\":\"Fixes\",\"Size\":\"1\",\"Up_net\":31}";
    /**
     * Created fresh in setUp and stopped in tearDown; its server field records each request by
     * path, and the tests count those requests.
     */
    private AdsTestServer server;

    @Before
    public void setUp() throws Exception {
        // file() sets the body for a path; later calls replace it, which is how tests change the
        // answer.
        server = new AdsTestServer().file("upgrade", UPGRADE).file("app.apk", "not a signed apk");
        // Reflection reaches the private static instance so it can be cleared and built again on
        // next use.
        Field notices = NotifyManager.class.getDeclaredField("sInstance");
        notices.setAccessible(true);
        notices.set(null, null); // its context is this test's app
        com.qihoo.batterysaverplus.HomeTabsTest.phoneState(); // the home tabs' late battery refreshes read it
    }

    /** Asks the server as the app's start does (APP_RUN) and waits for the answer to be kept. */
    private static void check(Application app) throws Exception {
        AppUpdateUtil.checkUpdate(app, AppUpdateUtil.NotifyType.APP_RUN, 0, 0);
        // The stored time stays 0 until an answer is saved, so a positive value means the check
        // has finished.
        AdsTestServer.idleUntil(() -> SharedPref.getLong(app, "app_update_last_get_update_info_time", 0L) > 0);
    }

    private static Notification update(Application app) {
        // Looks up the update notice by its fixed id; null when none was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotifyManager.ID_UPDATE);
    }

    /**
     * Drains the started-activity queue, then the started-service queue, and returns the first
     * intent for the given class, or null. Every intent it passes over is consumed, so a later
     * call only sees what it did not reach.
     */
    private static Intent started(Application app, Class<?> type) {
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (type.getName().equals(next.getComponent().getClassName())) return next;
        }
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (type.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    @After
    public void tearDown() {
        server.server.stop();
    }

    /** The start asks once a day, keeps the offer and notifies it (tapping opens the dialog); within the day the cached offer waits out Up_day. */
    @Test
    public void startAsksTheServerOnceADayAndNotifiesTheOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting up MainActivity runs the start-up check; the wait that follows is the same one
        // check() uses.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AdsTestServer.idleUntil(() -> SharedPref.getLong(app, "app_update_last_get_update_info_time", 0L) > 0);

        assertEquals(1, server.server.getRequests("/upgrade").size());
        // The offered version name is kept under the skfutv key, and the offer is saved to
        // v5/saved/info in the files directory.
        assertEquals("9.9.9", SharedPref.getString(app, "skfutv", ""));
        assertTrue(new File(app.getFilesDir(), "v5/saved/info").isFile());
        Notification notice = update(app);
        assertEquals("9.9.9", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notice's content intent, read through the shadow PendingIntent, targets
        // UpdatedDialog.
        assertEquals(UpdatedDialog.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // Within the day the cached offer is used and the server is not asked again.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A second check on the same day is served from the cache: after 200 ms there is still one
        // request and no new notice, and the notify count reads 1.
        AppUpdateUtil.checkUpdate(app, AppUpdateUtil.NotifyType.APP_RUN, 0, 0);
        Thread.sleep(200);
        assertEquals(1, server.server.getRequests("/upgrade").size());
        assertNull(update(app));
        assertEquals(1, SharedPref.getInt(app, "app_update_notify_freq", 0));
        // Closes MainActivity through HomeTabsTest's helper.
        com.qihoo.batterysaverplus.HomeTabsTest.close(main);
    }

    /** "non-upgrade", or an offer of the installed version (code 1): the answer is kept, nothing is shown. */
    @Test
    public void noUpdateShowsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The second answer is UPGRADE with version code 1 and name 1.0, which is the installed
        // version.
        for (String answer : new String[]{"{\"Result\":\"non-upgrade\"}", UPGRADE.replace("999", "1").replace("9.9.9", "1.0")}) {
            // Resetting the last-check time makes each round ask the server instead of the cache,
            // and lets check() wait for the new time.
            SharedPref.putLong(app, "app_update_last_get_update_info_time", 0L);
            server.file("upgrade", answer);
            check(app);
            assertNull(update(app));
            assertNull(started(app, UpdatedDialog.class));
            assertNull(started(app, UpdateDownloadUIService.class));
        }
    }

    /** Up_type 1: no notice, the APK is downloaded in the background (the download itself: below). */
    @Test
    public void silentOfferStartsTheBackgroundDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.file("upgrade", UPGRADE.replace("\"Up_type\":\"0\"", "\"Up_type\":\"1\""));
        check(app);
        // The background download is a started UpdateDownloadUIService with is_silent true and the
        // offer's url and version.
        Intent download = started(app, UpdateDownloadUIService.class);
        assertTrue(download.getBooleanExtra("is_silent", false));
        assertEquals("http://127.0.0.1:18766/app.apk", download.getStringExtra("url"));
        assertEquals("9.9.9", download.getStringExtra("app_version"));
        assertNull(update(app));
    }

    /** Up_flag 1 (forced), Up_day 0: the fresh answer notifies; the next start's cached offer opens the dialog itself. */
    @Test
    public void forcedOfferOpensTheDialogFromTheCachedOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only Up_flag changes, to 1, and Up_day, to 0.
        server.file("upgrade", UPGRADE.replace("\"Up_flag\":\"0\"", "\"Up_flag\":\"1\"").replace("\"Up_day\":24", "\"Up_day\":0"));
        check(app);
        assertNotNull(update(app));
        assertNull(started(app, UpdatedDialog.class));
        // The second check uses the cached forced offer: it starts UpdatedDialog itself with force
        // "1" and sends no new request.
        AppUpdateUtil.checkUpdate(app, AppUpdateUtil.NotifyType.APP_RUN, 0, 0);
        Intent dialog = started(app, UpdatedDialog.class);
        assertEquals("9.9.9", dialog.getStringExtra("app_version"));
        assertEquals("1", dialog.getStringExtra("force"));
        assertEquals(1, server.server.getRequests("/upgrade").size());
    }

    @Test
    public void updateButtonResumesTheDownloadAndReportsABadApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // The dialog is opened directly with the extras it reads: update type 1, version, url and
        // md5.
        extras.putInt("UPDATE_TYPE", 1);
        extras.putString("app_version", "9.9.9");
        extras.putString("url", "http://127.0.0.1:18766/app.apk");
        extras.putString("md5", "00");
        UpdatedDialog dialog = Robolectric.buildActivity(UpdatedDialog.class,
                new Intent(app, UpdatedDialog.class).putExtras(extras)).setup().get();
        // dialog_btn_2 is the update button; its click starts the download service, which is found
        // by skipping any other services started on the way.
        dialog.findViewById(R.id.dialog_btn_2).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        while (!UpdateDownloadUIService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }

        // Writing four bytes to the version's APK file leaves a partial download, so the service
        // resumes from byte 4.
        File apk = AppUpdateFiles.getApkFile("9.9.9");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not ".getBytes("UTF-8"));
        }
        // The service is built from the captured intent and run by hand, with flags 0 and start id
        // 1.
        Robolectric.buildService(UpdateDownloadUIService.class, service).create().startCommand(0, 1);
        // The first request to /apklog marks the end of the attempt.
        AdsTestServer.idleUntil(() -> !server.server.getRequests("/apklog").isEmpty());

        ReplacementServer.Request download = server.server.getRequests("/app.apk").get(0);
        // The Range header bytes=4- asks only for the bytes after the four already on disk.
        assertEquals("bytes=4-", download.headers.get("range"));
        // The file fails the MD5 and signature check: it is deleted and the failure reported.
        assertEquals("0", server.server.getRequests("/apklog").get(0).params.get("Type"));
        assertFalse(apk.exists());
    }
}
