package com.qihoo.batterysaverplus.v5;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.meldabex.adv.AdsTestServer;
import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.R;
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

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update: the daily check from the app's start, and the download the dialog starts. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private static final String UPGRADE = "{\"Result\":\"upgrade\",\"Up_Vercode\":\"999\",\"Up_ver\":\"9.9.9\","
            + "\"Download_url\":\"http://127.0.0.1:18766/app.apk\",\"Md5\":\"00\",\"Up_type\":\"0\",\"Up_flag\":\"0\","
            + "\"Up_day\":24,\"Up_freq\":3,\"Description\":\"Fixes\",\"Size\":\"1\",\"Up_net\":31}";
    private AdsTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdsTestServer().file("upgrade", UPGRADE).file("app.apk", "not a signed apk");
    }

    @After
    public void tearDown() {
        server.server.stop();
    }

    @Test
    public void startAsksTheServerOnceADayAndKeepsTheOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.qihoo.batterysaverplus.HomeTabsTest.phoneState();
        Robolectric.buildActivity(MainActivity.class).setup();
        AdsTestServer.idleUntil(() -> SharedPref.getLong(app, "app_update_last_get_update_info_time", 0L) > 0);

        assertEquals(1, server.server.getRequests("/upgrade").size());
        assertEquals("9.9.9", SharedPref.getString(app, "skfutv", ""));
        assertTrue(new File(app.getFilesDir(), "v5/saved/info").isFile());
        // Within the day the cached offer is used and the server is not asked again.
        AppUpdateUtil.checkUpdate(app, AppUpdateUtil.NotifyType.APP_RUN, 0, 0);
        Thread.sleep(200);
        assertEquals(1, server.server.getRequests("/upgrade").size());
    }

    @Test
    public void updateButtonResumesTheDownloadAndReportsABadApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putInt("UPDATE_TYPE", 1);
        extras.putString("app_version", "9.9.9");
        extras.putString("url", "http://127.0.0.1:18766/app.apk");
        extras.putString("md5", "00");
        UpdatedDialog dialog = Robolectric.buildActivity(UpdatedDialog.class,
                new Intent(app, UpdatedDialog.class).putExtras(extras)).setup().get();
        dialog.findViewById(R.id.dialog_btn_2).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        while (!UpdateDownloadUIService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }

        File apk = AppUpdateFiles.getApkFile("9.9.9");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not ".getBytes("UTF-8"));
        }
        Robolectric.buildService(UpdateDownloadUIService.class, service).create().startCommand(0, 1);
        AdsTestServer.idleUntil(() -> !server.server.getRequests("/apklog").isEmpty());

        ReplacementServer.Request download = server.server.getRequests("/app.apk").get(0);
        assertEquals("bytes=4-", download.headers.get("range"));
        // The file fails the MD5 and signature check: it is deleted and the failure reported.
        assertEquals("0", server.server.getRequests("/apklog").get(0).params.get("Type"));
        assertFalse(apk.exists());
    }
}
