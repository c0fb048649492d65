/*
 * Checks that starting the application registers the config receiver, sends the init broadcast and
 * then fetches the ad config and a timestamp from a local replacement server. setUp writes a
 * config with one slot for mid 165 and clears the SDK's retained state so the app's start
 * initialises it again. The HTTP answers arrive on other threads, so the test polls with
 * main-looper idling until the requests and the parsed config appear.
 */
package com.meldabex.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.meldabex.adv.component.ConfigReceiver;
import com.prirara.module.sdk.core.config.AdConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MagicSdkInitTest {
    private AdsTestServer server;

    @Before
    public void setUp() throws Exception {
        // Gives mid 165 one item with sid 1, which the getSid assertion reads back.
        server = new AdsTestServer().file("adv/config",
                "{\"mids\":{\"165\":[{\"pid\":1,\"sid\":1,\"unit\":\"fb-165\"}]}}");
        // The SDK starts once per process; the app's start runs it again here for this app.
        AdsTestServer.reset();
    }

    @After
    public void tearDown() {
        server.server.stop();
    }

    @Test
    public void appStartRegistersReceiversAndReadsTheAdConfigFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The init broadcast must be the last one sent during onCreate.
        assertEquals(ConfigReceiver.ACTION_INIT, sent.get(sent.size() - 1).getAction());
        boolean configReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver r = w.getBroadcastReceiver();
            configReceiver |= r instanceof ConfigReceiver;
        }
        assertTrue(configReceiver);

        shadowOf(Looper.getMainLooper()).idle();
        // idleUntil gives up after 750 polls of 20 ms without failing, so the assertions below are
        // what report a timeout.
        AdsTestServer.idleUntil(() -> !server.server.getRequests("/adv/config").isEmpty()
                && !server.server.getRequests("/timestamp").isEmpty());
        AdsTestServer.idleUntil(() -> AdConfigManager.getInstance().hasConfig(165));
        assertTrue(AdConfigManager.getInstance().hasConfig(165));
        assertEquals(1, AdConfigManager.getInstance().getItems(165).get(0).getSid());
        // The config request carries the app's package as its pkg parameter.
        assertEquals("com.qihoo.batterysaverplus", server.server.getRequests("/adv/config").get(0).params.get("pkg"));
        assertFalse(server.server.getRequests("/timestamp").isEmpty());
    }
}
