/*
 * Tests AdvBannerUtils, a per-application singleton that loads MoPubView banners into a container
 * and keeps them refreshing. Each test writes its own unit key into the config, so the server is
 * made inside the test and not in a setUp. tearDown destroys the singleton's banner before
 * clearing the fills and stopping the server, so no banner or refresh cycle reaches the next test.
 */
package com.prirara.module.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.FrameLayout;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.adv.help.entity.AdvData;
import com.mopub.mobileads.MoPubView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ads.AdFill;

@RunWith(RobolectricTestRunner.class)
public class AdvBannerUtilsTest {
    private AdsTestServer server;

    @After
    public void tearDown() {
        // The singleton outlives the test, so its banner is destroyed here.
        AdvBannerUtils.getInstance(RuntimeEnvironment.getApplication()).destroyBannerAdv();
        AdFill.clear();
        server.server.stop();
    }

    @Test
    public void unfilledUnitRotatesToTheNextWhoseBannerIsShownAndReported() throws Exception {
        // The key lists two units joined by a double underscore; only banner-b is filled below, so
        // banner-a answers with no fill and the utility must move on.
        server = new AdsTestServer().file("adv/config", "{\"mids\":{\"120\":[{\"pid\":1,\"sid\":59,\"key\":\"banner-a__banner-b\"}]}}");
        AdsTestServer.startSdk(120);
        AdFill.set("banner-b", new AdFill.Ad("Banner", "", ""));
        AdvData adv = new AdvData();
        adv.mid = 120;
        adv.key = "banner-a__banner-b";
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

        AdvBannerUtils.getInstance(RuntimeEnvironment.getApplication()).requestBannerView(120, adv, null, null, container);
        // Waits for both the banner in the container and the report request, since each arrives
        // asynchronously.
        AdsTestServer.idleUntil(() -> container.getChildCount() > 0
                && !server.server.getRequests("/adv/report").isEmpty());

        assertEquals(1, container.getChildCount());
        assertEquals("banner-b", ((MoPubView) container.getChildAt(0)).getAdUnitId());
        assertFalse(server.server.getRequests("/adv/report").isEmpty());
        // each load asked and answered goes to the app's stats: the first unit's no-fill, the next one's banner
        List<String> stats = new ArrayList<>();
        // Keeps only the StatsReporter entries starting with 2514, the two event kinds this load
        // writes.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatsReporter")) if (item.msg.startsWith("2514")) stats.add(item.msg);
        // The list comparison also checks order: banner-a's request and answer come before
        // banner-b's.
        assertEquals(Arrays.asList("25146 [120, 0, 28, 1]", "25147 [120, 0, 28, 0]", "25146 [120, 0, 28, 2]", "25147 [120, 0, 28, 1]"), stats);
    }

    @Test
    public void bannerLoadedAfterTheScreenWentOffStopsRefreshing() throws Exception {
        server = new AdsTestServer().file("adv/config", "{\"mids\":{\"120\":[{\"pid\":1,\"sid\":59,\"key\":\"banner-a\"}]}}");
        AdsTestServer.startSdk(120);
        AdFill.set("banner-a", new AdFill.Ad("Banner", "", ""));
        AdvData adv = new AdvData();
        adv.mid = 120;
        adv.key = "banner-a";
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        AdvBannerUtils banners = AdvBannerUtils.getInstance(RuntimeEnvironment.getApplication());

        banners.requestBannerView(120, adv, null, null, container);
        // the screen goes off while the banner loads; a request then finds no units to use
        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        banners.requestBannerView(120, adv, null, null, container);
        // Lets the banner requested before the screen went off finish loading into the container.
        shadowOf(Looper.getMainLooper()).idle();

        // the cycle is stopped: the banner that came in does not refresh itself
        assertFalse(((MoPubView) container.getChildAt(0)).getAutorefreshEnabled());
    }
}
