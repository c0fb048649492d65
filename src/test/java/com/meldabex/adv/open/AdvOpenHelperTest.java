/*
 * Drives the ad open paths: a local replacement server serves five direct-open slots for mid 165,
 * the SDK is started against it, and each loaded ad's card button is clicked and the started
 * activity or service checked. The slots differ in open type, parser type, sid or link, so each
 * reaches another path: browser, link, market with a background check of the tracking link, a
 * serial screen that follows a link first, and a scheme link that depends on an installed handler.
 */
package com.meldabex.adv.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.adv.component.AdvParallelService;
import com.meldabex.adv.component.AdvSerialActivity;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.R;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.MagicAds;
import com.qihoo.batterysaverplus.server.ReplacementServer;
import com.qihoo.security.adv.AdvDataLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvOpenHelperTest {
    /**
     * Links on this host are served from the files the test writes; "landing" has one, "gone"
     * none.
     */
    private static final String HOST = "http://127.0.0.1:" + AdsTestServer.PORT + "/";
    private final Application app = RuntimeEnvironment.getApplication();
    private AdsTestServer server;

    @After
    public void tearDown() {
        server.server.stop();
    }

    /**
     * Sid 2 with "openType":1 gives
     * {"pid":1,"sid":2,"straightOff":{"title":"T","btnName":"Go","openType":1}}.
     */
    private static String slot(int sid, String straightOff) {
        return "{\"pid\":1,\"sid\":" + sid + ",\"straightOff\":{\"title\":\"T\",\"btnName\":\"Go\"," + straightOff + "}}";
    }

    /** Taps the ad's card as a screen shows it and returns what was started. */
    private Intent tap(AdvData ad) {
        // A second between taps keeps consecutive taps out of the SDK's double-tap guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(MagicAds.getAdCardView(app, ad, AdvCardType.TYPE_ADV_NORMAL, null).getItemView().findViewById(R.id.ads_btn).performClick());
        return shadowOf(app).getNextStartedActivity();
    }

    private ReplacementServer.Request invalidUrl() {
        // First report whose act is invalid_url, or null while none has arrived.
        for (ReplacementServer.Request r : server.server.getRequests("adv/report")) {
            if ("invalid_url".equals(r.params.get("act"))) return r;
        }
        return null;
    }

    @Test
    public void aTappedDirectAdOpensWhatItsTypeAndLinksName() throws Exception {
        server = new AdsTestServer().file("landing", "ok").file("adv/config", "{\"mids\":{\"165\":["
                + slot(0, "\"openType\":2,\"openUrl\":\"https://ads.example/page\"") + ","
                + slot(0, "\"openType\":3,\"pkg\":\"com.example.app\",\"openUrl\":\"https://ads.example/app\"") + ","
                + slot(0, "\"pkg\":\"com.example.game\",\"marketUrl\":\"market://details?id=com.example.game\",\"openUrl\":\"" + HOST + "gone\"") + ","
                + slot(2, "\"openType\":1,\"parserType\":3,\"pkg\":\"com.example.game\",\"openUrl\":\"" + HOST + "landing\"") + ","
                + slot(100, "\"fbprUrl\":\"fb://page/1\",\"openUrl\":\"https://ads.example/fb\"") + "]}}");
        AdsTestServer.startSdk(165);
        AdvDataLoader.requestAdv(165);
        List<AdvData> ads = new ArrayList<>();
        AdvDataLoader.fillAdvData(165, ads);
        // All five slots must become ads in config order, since the taps below index into this
        // list.
        assertEquals(5, ads.size());
        // Clears services started while loading, so getNextStartedService below returns the one
        // the market tap starts.
        shadowOf(app).clearStartedServices();

        // openType 2: a browser; openType 3: the link, in the ad's app where it has one
        Intent browser = tap(ads.get(0));
        assertEquals("https://ads.example/page", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://ads.example/app", tap(ads.get(1)).getDataString());

        // a market link: the market, while the service follows the tracking link and reports it dead
        assertEquals("market://details?id=com.example.game", tap(ads.get(2)).getDataString());
        Intent parallel = shadowOf(app).getNextStartedService();
        assertEquals(AdvParallelService.class.getName(), parallel.getComponent().getClassName());
        assertEquals(AdvErrorType.Parallel, parallel.getSerializableExtra("adv_error_type"));
        // The shadow only records the service intent, so the service is built and started here;
        // its report then comes over HTTP, hence the polling wait.
        Robolectric.buildService(AdvParallelService.class, parallel).create().startCommand(0, 1);
        AdsTestServer.idleUntil(() -> invalidUrl() != null);
        assertEquals(HOST + "gone", invalidUrl().params.get("msg"));

        // parser type 3: the serial screen follows the link first, then opens where it lands
        Intent serial = tap(ads.get(3));
        assertEquals(AdvSerialActivity.class.getName(), serial.getComponent().getClassName());
        AdvSerialActivity screen = Robolectric.buildActivity(AdvSerialActivity.class, serial).create().get();
        // Polls because the screen follows the link off the main thread and finishes after opening
        // where it lands.
        AdsTestServer.idleUntil(screen::isFinishing);
        assertEquals(HOST + "landing", shadowOf(app).getNextStartedActivity().getDataString());

        // sid 100: the fb:// link only where the Facebook app takes it, else the web link
        assertEquals("https://ads.example/fb", tap(ads.get(4)).getDataString());
        // Without a handler for the fb scheme the tap above fell back to the web link; with this
        // activity registered, the same ad opens the fb link.
        ComponentName fb = new ComponentName("com.facebook.katana", "com.facebook.katana.UriHandler");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(fb);
        IntentFilter fbLinks = new IntentFilter(Intent.ACTION_VIEW);
        fbLinks.addCategory(Intent.CATEGORY_DEFAULT);
        fbLinks.addDataScheme("fb");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(fb, fbLinks);
        assertEquals("fb://page/1", tap(ads.get(4)).getDataString());
    }
}
