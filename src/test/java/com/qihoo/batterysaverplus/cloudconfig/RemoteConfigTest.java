package com.qihoo.batterysaverplus.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.meldabex.adv.AdsTestServer;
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
        if (server != null) server.server.stop();
    }

    /** The app's start fetches the cloud config from the server the settings name; values are read by tag and key, and a second start within the hour asks nothing. */
    @Test
    public void appStartFetchesConfigOnceAnHour() throws Exception {
        String data = Base64.encodeToString("{\"interval\":30,\"title\":\"hi\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        server = new AdsTestServer().file("cloud/config", "{\"smart_lock\":{\"data\":\"" + data + "\"}}");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(7, RemoteConfig.getInt("smart_lock", "interval", 7));

        runMaster(nextStarted(app, CloudMasterService.class.getName()));
        AdsTestServer.idleUntil(() -> server.server.getRequests("cloud/config").size() == 1
                && nextStarted(app, CloudUIService.class.getName()) != null);
        assertEquals(30, RemoteConfig.getInt("smart_lock", "interval", 7));
        assertEquals("hi", RemoteConfig.getString("smart_lock", "title"));
        assertEquals(5, RemoteConfig.getInt("smart_lock", "missing", 5));

        RemoteConfig.refresh();
        runMaster(nextStarted(app, CloudMasterService.class.getName()));
        Thread.sleep(300);
        assertEquals(1, server.server.getRequests("cloud/config").size());
    }

    private static void runMaster(Intent intent) {
        Robolectric.buildIntentService(CloudMasterService.class, intent).create().startCommand(0, 1);
    }

    private static Intent nextStarted(Application app, String className) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (className.equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }
}
