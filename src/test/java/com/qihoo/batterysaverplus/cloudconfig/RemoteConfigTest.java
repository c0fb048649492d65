/*
 * Tests cloud configuration against a local AdsTestServer that serves fixed JSON bodies at given
 * paths. The first test checks that values fall back to defaults before any fetch. It runs the
 * CloudMasterService that the app's start queues and waits for one config request and a
 * CloudUIService start. It then reads decoded values by tag and key and checks that a refresh
 * within the hour sends no second request. The other two tests run the switch fetch and check that
 * parsed sections land in shared preferences, with and without the guide rules.
 */
package com.qihoo.batterysaverplus.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.meldabex.adv.AdsTestServer;
import com.qihoo.batterysaverplus.applock.util.AppLockPrefs;
import com.qihoo.utils.help.CloudConfigHelper;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.prirara.lib.cloudab.serivce.CloudMasterService;
import com.prirara.lib.cloudab.serivce.CloudUIService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private AdsTestServer server;

    @After
    public void tearDown() {
        // Null when a test fails before building its server; stopping the server frees it for the
        // next test.
        if (server != null) server.server.stop();
    }

    /** The app's start fetches the cloud config from the server the settings name; values are read by tag and key, and a second start within the hour asks nothing. */
    @Test
    public void appStartFetchesConfigOnceAnHour() throws Exception {
        // NO_WRAP keeps the Base64 text on one line, so it fits inside the JSON string below.
        String data = Base64.encodeToString("{\"interval\":30,\"title\":\"hi\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        server = new AdsTestServer().file("cloud/config", "{\"smart_lock\":{\"data\":\"" + data + "\"}}");
        Application app = RuntimeEnvironment.getApplication();
        // Nothing has been fetched yet, so the default 7 comes back.
        assertEquals(7, RemoteConfig.getInt("smart_lock", "interval", 7));

        runMaster(nextStarted(app, CloudMasterService.class.getName()));
        // nextStarted consumes the started-service queue on each poll, so the UI service start
        // must be seen within this wait.
        AdsTestServer.idleUntil(() -> server.server.getRequests("cloud/config").size() == 1
                && nextStarted(app, CloudUIService.class.getName()) != null);
        assertEquals(30, RemoteConfig.getInt("smart_lock", "interval", 7));
        assertEquals("hi", RemoteConfig.getString("smart_lock", "title"));
        // A key absent from the decoded data returns the given default.
        assertEquals(5, RemoteConfig.getInt("smart_lock", "missing", 5));

        RemoteConfig.refresh();
        runMaster(nextStarted(app, CloudMasterService.class.getName()));
        // The pause gives any fetch the refresh might start time to reach the server before the
        // count is checked.
        Thread.sleep(300);
        assertEquals(1, server.server.getRequests("cloud/config").size());
    }

    /** The daily switch fetch stores the server's switches where the lock screen and app lock read them. */
    @Test
    public void cloudSwitchesLandInPrefs() throws Exception {
        server = new AdsTestServer().file("config/newScreenSaverSwitch", "{\"switch\":\"1\",\"forcedopen\":\"0\",\"list\":{"
                + "\"rule1\":{\"delayday\":2,\"dialogstatus\":{\"guidedialog01\":\"1\",\"guidedialog03\":\"0\",\"guidedialog04\":\"0\"}},"
                + "\"rule2\":{\"delayday\":1,\"dialogstatus\":{\"guidedialog05\":\"1\"}},"
                + "\"smartlock\":{\"screen_saver_ad\":{\"cycle\":90}},"
                + "\"applock\":{\"card_limit\":{\"lucky\":{\"hour\":3,\"times\":4}}}}}");
        Application app = RuntimeEnvironment.getApplication();
        // A zero timestamp keeps the switch refresh from being skipped as already done.
        SharedPref.setLong(app, "key_mobile_charging_switch_timestamp", 0L);
        CloudConfigHelper.refreshCloudSwitch(app);
        AdsTestServer.idleUntil(() -> CloudConfigHelper.getSmartLockRefreshInterval() == 90L);
        assertEquals(90L, CloudConfigHelper.getSmartLockRefreshInterval());
        // The 4 comes from applock.card_limit.lucky.times in the payload.
        assertEquals(4, AppLockPrefs.getCardLucyYcTimes(app));
        // The payload's "switch":"1" is expected to be stored as true.
        assertTrue(SharedPref.getBoolean(app, "key_mobile_charging_switch", false));
        // Only the first parameter name of the first request is checked.
        assertEquals("cn", server.server.getRequests("config/newScreenSaverSwitch").get(0).params.keySet().iterator().next());
    }

    /** A list without the guide rules (rule1, rule2) still stores the sections after them. */
    @Test
    public void switchesWithoutGuideRulesStillLand() throws Exception {
        server = new AdsTestServer().file("config/newScreenSaverSwitch", "{\"switch\":\"1\",\"forcedopen\":\"0\",\"list\":{"
                + "\"smartlock\":{\"screen_saver_ad\":{\"cycle\":90}}}}");
        Application app = RuntimeEnvironment.getApplication();
        SharedPref.setLong(app, "key_mobile_charging_switch_timestamp", 0L);
        CloudConfigHelper.refreshCloudSwitch(app);
        AdsTestServer.idleUntil(() -> CloudConfigHelper.getSmartLockRefreshInterval() == 90L);
        assertEquals(90L, CloudConfigHelper.getSmartLockRefreshInterval());
    }

    private static void runMaster(Intent intent) {
        // Runs onStartCommand with flags 0 and start id 1, handing the service the captured
        // intent.
        Robolectric.buildIntentService(CloudMasterService.class, intent).create().startCommand(0, 1);
    }

    private static Intent nextStarted(Application app, String className) {
        Intent intent;
        // Intents for other services are taken off the queue and dropped; null is returned once
        // the queue is empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (className.equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }
}
