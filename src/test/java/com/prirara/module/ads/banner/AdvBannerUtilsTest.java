package com.prirara.module.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.FrameLayout;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.adv.help.entity.AdvData;
import com.mopub.mobileads.MoPubView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ads.AdFill;

@RunWith(RobolectricTestRunner.class)
public class AdvBannerUtilsTest {
    private AdsTestServer server;

    @After
    public void tearDown() {
        AdvBannerUtils.getInstance(RuntimeEnvironment.getApplication()).destroyBannerAdv();
        AdFill.clear();
        server.server.stop();
    }

    @Test
    public void unfilledUnitRotatesToTheNextWhoseBannerIsShownAndReported() throws Exception {
        server = new AdsTestServer().file("adv/config", "{\"mids\":{\"120\":[{\"pid\":1,\"sid\":59,\"key\":\"banner-a__banner-b\"}]}}");
        AdsTestServer.startSdk(120);
        AdFill.set("banner-b", new AdFill.Ad("Banner", "", ""));
        AdvData adv = new AdvData();
        adv.mid = 120;
        adv.key = "banner-a__banner-b";
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

        AdvBannerUtils.getInstance(RuntimeEnvironment.getApplication()).requestBannerView(120, adv, null, null, container);
        AdsTestServer.idleUntil(() -> container.getChildCount() > 0
                && !server.server.getRequests("/adv/report").isEmpty());

        assertEquals(1, container.getChildCount());
        assertEquals("banner-b", ((MoPubView) container.getChildAt(0)).getAdUnitId());
        assertFalse(server.server.getRequests("/adv/report").isEmpty());
    }
}
