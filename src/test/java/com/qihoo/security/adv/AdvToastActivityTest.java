/*
 * Runs the post-boost ad toast under Robolectric against a test ad server whose config gives
 * placement 165 the unit fb-165. One test feeds an AdvData straight into AdvToastDataHolder. One
 * fills the unit and runs the shortcut boost until it starts the toast. One starts the toast with
 * no intent at all. Both ad tests check the titles and that the ad button starts a view of the
 * ad's URL. setUp starts the SDK for 165, and tearDown empties the fills and stops the server so
 * nothing reaches the next test.
 */
package com.qihoo.security.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.adv.help.entity.AdvData;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.ui.main.ShortcutBoostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.ads.AdFill;

@RunWith(RobolectricTestRunner.class)
public class AdvToastActivityTest {
    private AdsTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdsTestServer().file("adv/config", "{\"mids\":{\"165\":[{\"pid\":1,\"sid\":1,\"unit\":\"fb-165\"}]}}");
        AdsTestServer.startSdk(165);
    }

    @After
    public void tearDown() {
        AdFill.clear();
        server.server.stop();
    }

    @Test
    public void boostToastShowsTheTitleAndTheAdWhichOpensInTheBrowser() {
        AdvData ad = new AdvData();
        ad.mid = 165;
        ad.sid = 0;
        ad.title = "Fast Cleaner";
        ad.btnName = "Open";
        // Open type 2 with an openUrl is the case the test expects to end in a browser view of
        // that URL.
        ad.openType = 2;
        ad.openUrl = "https://ads.example/cleaner";
        // The intent carries only the title; the ad reaches the activity through this holder, so
        // it is set before the build.
        AdvToastDataHolder.getInstance().setAdvData(ad);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AdvToastUIActivity.class)
                .putExtra("title_string", "Battery time extended by 12 min");

        AdvToastUIActivity toast = Robolectric.buildActivity(AdvToastUIActivity.class, start).setup().get();
        assertEquals("Battery time extended by 12 min",
                ((TextView) toast.findViewById(R.id.boost_title)).getText().toString());
        assertEquals("Fast Cleaner", ((TextView) toast.findViewById(R.id.ads_title)).getText().toString());

        assertTrue(toast.findViewById(R.id.ads_btn).performClick());
        assertTrue(toast.isFinishing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://ads.example/cleaner", opened.getDataString());
    }

    /** The boost shortcut asks for the toast's ad (mid 165); filled by the time the boost ends, it shows in the toast. */
    @Test
    public void shortcutBoostShowsTheFilledAdInTheToast() {
        AdFill.Ad ad = new AdFill.Ad("Night Clean", "Cleans while you sleep", "Try");
        ad.clickUrl = "https://ads.example/night";
        AdFill.set("fb-165", ad);
        // Keeps Robolectric from calling onServiceDisconnected when the boost unbinds its service,
        // which a real unbind does not do.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // Clears the static animation state left by earlier tests, so only this boost's animation
        // drives the looper.
        ValueAnimator.clearAllAnimations();
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), ShortcutBoostActivity.class);
        ShortcutBoostActivity boost = Robolectric.buildActivity(ShortcutBoostActivity.class, shortcut).setup()
                .windowFocusChanged(true).get();
        // At most 50 steps of 100 ms, 5 s of looper time, for the boost to finish and start the
        // toast.
        for (int i = 0; i < 50 && !boost.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdvToastUIActivity.class.getName(), started.getComponent().getClassName());

        // Built from the very intent the boost started, so the toast gets whatever extras the
        // boost put in.
        AdvToastUIActivity toast = Robolectric.buildActivity(AdvToastUIActivity.class, started).setup().get();
        assertEquals("Night Clean", ((TextView) toast.findViewById(R.id.ads_title)).getText().toString());
        assertTrue(toast.findViewById(R.id.ads_btn).performClick());
        assertEquals("https://ads.example/night", shadowOf(toast).getNextStartedActivity().getDataString());
        // Runs what the click left posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAnAdTheToastClosesAtOnce() {
        AdvToastUIActivity toast = Robolectric.buildActivity(AdvToastUIActivity.class).setup().get();
        assertTrue(toast.isFinishing());
    }
}
