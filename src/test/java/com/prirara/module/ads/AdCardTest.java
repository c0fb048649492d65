/*
 * Drives ad placements end to end against a local AdsTestServer: the config maps each mid to a
 * unit, AdFill decides which unit answers with an ad, AdvDataLoader requests and fills the
 * placement, and MagicAds or the result page turns the data into a card. The test instance
 * subscribes to the default EventBus in setUp and records the mid of every AdvEvent, which the
 * tests use to wait for a fill. tearDown unregisters, clears the fills and stops the server, so
 * each test starts with no subscriber, no ad and a fresh config.
 */
package com.prirara.module.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.qihoo.security.adv.AdvDataLoader;

import android.support.v7.widget.RecyclerView;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.batterysaverplus.HomeTabsTest;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.ads.AdFill;

@RunWith(RobolectricTestRunner.class)
public class AdCardTest {
    /**
     * Holds the config files and records every request the app sends, which the report check
     * reads.
     */
    private AdsTestServer server;
    /**
     * Mids of the AdvEvents received, in order of arrival; an empty list means no placement
     * reported a fill.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * EventBus finds this handler by its name and parameter type on a registered subscriber, so it
     * must stay public and keep this signature or no events are recorded.
     */
    public void onEvent(AdvEvent event) {
        events.add(event.getMid());
    }

    @Before
    public void setUp() throws Exception {
        // Mid 165 is served by unit fb-165 and mid 85 by fb-85; the tests fill exactly these unit
        // names, so a changed unit here leaves the placement unfilled.
        server = new AdsTestServer().file("adv/config",
                "{\"mids\":{\"165\":[{\"pid\":1,\"sid\":1,\"unit\":\"fb-165\"}],"
                        + "\"85\":[{\"pid\":2,\"sid\":1,\"unit\":\"fb-85\"}]}}");
        AdsTestServer.startSdk(165);
        // Registers this instance with the process-wide bus; without the matching unregister in
        // tearDown, later tests would still post into this instance's list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Removes every fill, so the no-fill test never sees an ad set by an earlier test.
        AdFill.clear();
        server.server.stop();
    }

    @Test
    public void filledPlacementBecomesACardThatOpensTheAdWhenTapped() throws Exception {
        // Title, description and button text; the asserts below read the first and the last back
        // from the card.
        AdFill.Ad ad = new AdFill.Ad("Fast Cleaner", "Frees memory in one tap", "Get");
        ad.clickUrl = "https://ads.example/cleaner";
        AdFill.set("fb-165", ad);

        AdvDataLoader.requestAdv(165);
        // The fill arrives asynchronously; waiting for the first event makes events.get(0) and the
        // fill below safe to read.
        AdsTestServer.idleUntil(() -> !events.isEmpty());
        assertEquals(Integer.valueOf(165), events.get(0));
        List<AdvData> ads = new ArrayList<>();
        // fillAdvData appends the placement's ads to the given list; one unit is configured, so
        // exactly one is expected.
        AdvDataLoader.fillAdvData(165, ads);
        assertEquals(1, ads.size());

        IContract.IAdvView<AdvData, AdvCardConfig> card =
                MagicAds.getAdCardView(RuntimeEnvironment.getApplication(), ads.get(0), AdvCardType.TYPE_ADV_NORMAL, null);
        assertNotNull(card);
        TextView title = (TextView) card.getItemView().findViewById(R.id.ads_title);
        assertEquals("Fast Cleaner", title.getText().toString());
        assertEquals("Get", ((TextView) card.getItemView().findViewById(R.id.ads_btn)).getText().toString());

        // performClick returns true only when a click listener is attached, so this also proves
        // the button is wired.
        assertTrue(card.getItemView().findViewById(R.id.ads_btn).performClick());
        // The tap starts an activity whose data is the ad's clickUrl.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://ads.example/cleaner", opened.getDataString());
    }

    /** The auto-run optimisation's result page (mid 85) puts the filled ad among its cards; a tap opens it, a report hides it. */
    @Test
    public void resultPageShowsTheFilledCardATapOpensItAndAReportHidesIt() throws Exception {
        AdFill.Ad ad = new AdFill.Ad("Cool Down", "Cools the phone", "Go");
        ad.clickUrl = "https://ads.example/cool";
        AdFill.set("fb-85", ad);
        // Gives the result page the battery broadcast and service-unbinding behaviour it reads.
        HomeTabsTest.phoneState();
        // An animation left running by an earlier test would stop the nineoldandroids frames this
        // page needs.
        ValueAnimator.clearAllAnimations();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("result_type", ResultFragment.OptimizeType.AUTO_RUN_OPT);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().visible().get();
        // Fifteen seconds of main-looper time let the page's animations end and the mid 85 ad
        // arrive and bind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        RecyclerView cards = activity.findViewById(com.qihoo.batterysaverplus.R.id.hn);
        // A RecyclerView has no child views until it is measured and laid out, so findViewById
        // below would find nothing; 6000 px of height leaves room for the ad card further down the
        // list.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 6000);
        TextView title = cards.findViewById(R.id.ads_title);
        assertEquals("Cool Down", title.getText().toString());
        assertTrue(cards.findViewById(R.id.ads_btn).performClick());
        assertEquals("https://ads.example/cool", shadowOf(activity).getNextStartedActivity().getDataString());

        // report it: the mark, its "report ad" entry, a reason: the ad is reported and its card hidden
        cards.findViewById(R.id.ads_complain).performClick();
        // The complaint entry sits in the popup window opened by the mark, not inside the card.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ads_complaint_pop).performClick();
        ViewGroup image = cards.findViewById(R.id.ads_image_container);
        // The list of reasons is added as the last child of the image container, and the last
        // reason in it is tapped.
        ViewGroup reasons = (ViewGroup) image.getChildAt(image.getChildCount() - 1);
        reasons.getChildAt(reasons.getChildCount() - 1).performClick();
        assertFalse(title.isShown());
        // The report is sent asynchronously, so the server's recorded requests are polled until
        // one carries act=complain.
        java.util.concurrent.Callable<Boolean> reported = () -> server.server.getRequests("/adv/report").stream()
                .anyMatch(request -> "complain".equals(request.params.get("act")));
        AdsTestServer.idleUntil(reported);
        assertTrue(reported.call());
    }

    @Test
    public void unfilledPlacementLeavesTheSlotEmpty() throws Exception {
        AdvDataLoader.requestAdv(165);
        // The no-fill answer comes on the main looper, as a fill would.
        shadowOf(Looper.getMainLooper()).idle();
        // No fill posts no AdvEvent and adds nothing to the list.
        assertTrue(events.isEmpty());
        List<AdvData> ads = new ArrayList<>();
        AdvDataLoader.fillAdvData(165, ads);
        assertTrue(ads.isEmpty());
    }
}
