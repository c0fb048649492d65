/*
 * Checks the real-time path of a placement: the config for mid 88 points its realtime URL back at
 * the test server, which answers with one ad; the loader fetches it into AdCacheManager, and
 * MagicAds shows its texts on a card. The second test skips the server and builds the card
 * straight from hand-made AdvData.
 */
package com.prirara.module.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.core.cache.AdCacheManager;
import com.qihoo.security.adv.AdvDataLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealTimeAdTest {
    private AdsTestServer server;

    @Before
    public void setUp() throws Exception {
        // The realtime URL uses AdsTestServer.PORT so the SDK's fetch reaches this same server;
        // the second file is the answer it gets.
        server = new AdsTestServer()
                .file("adv/config", "{\"mids\":{\"88\":[{\"pid\":2,\"sid\":20,\"realtime\":"
                        + "{\"url\":\"http://127.0.0.1:" + AdsTestServer.PORT + "/adv/rt/88\",\"method\":\"get\"}}]}}")
                .file("adv/rt/88", "{\"ads\":[{\"title\":\"Weather Now\",\"description\":\"Hourly forecast\","
                        + "\"btnName\":\"Open\",\"openType\":\"2\",\"openUrl\":\"https://ads.example/weather\"}]}");
        AdsTestServer.startSdk(88);
    }

    @After
    public void tearDown() {
        server.server.stop();
    }

    @Test
    public void realTimeAdFromTheServerShowsAsACard() throws Exception {
        AdvDataLoader.requestAdv(88);
        // The fetch runs asynchronously; waiting until the cache holds something for mid 88 makes
        // the fill below non-empty.
        AdsTestServer.idleUntil(() -> !AdCacheManager.getInstance().peek(88).isEmpty());
        // The first request to the realtime URL must carry a non-empty user-agent header.
        assertFalse(server.server.getRequests("/adv/rt/88").get(0).headers.get("user-agent").isEmpty());
        List<AdvData> ads = new ArrayList<>();
        AdvDataLoader.fillAdvData(88, ads);
        // hasRealTime marks data that came through the realtime fetch and not through an ad
        // network unit.
        assertTrue(ads.get(0).hasRealTime);

        IContract.IAdvView<AdvData, AdvCardConfig> card =
                MagicAds.getAdCardView(RuntimeEnvironment.getApplication(), ads.get(0), AdvCardType.TYPE_ADV_NORMAL, null);
        assertEquals("Weather Now", ((TextView) card.getItemView().findViewById(R.id.ads_title)).getText().toString());
        assertEquals("Open", ((TextView) card.getItemView().findViewById(R.id.ads_btn)).getText().toString());
    }

    @Test
    public void bannerWithoutANetworkViewShowsTheAdsOwnTexts() {
        // Only sid, title and description are set and no server is started, so the card can only
        // take its texts from this data.
        AdvData banner = new AdvData();
        banner.sid = 28;
        banner.title = "Weather Now";
        banner.des = "Hourly forecast";
        IContract.IAdvView<AdvData, AdvCardConfig> card =
                MagicAds.getAdCardView(RuntimeEnvironment.getApplication(), banner, AdvCardType.TYPE_ADV_NORMAL, null);
        assertEquals("Weather Now", ((TextView) card.getItemView().findViewById(R.id.ads_title)).getText().toString());
        assertEquals("Hourly forecast", ((TextView) card.getItemView().findViewById(R.id.ads_desc)).getText().toString());
    }
}
