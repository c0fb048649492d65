/*
 * Opens the result page for the heavy-usage notice with a local ad config for placement 414. It
 * checks that the interstitial is shown and counted in today's counter, and then that
 * requestInsertAdIfAllowed refuses once the install time is moved to now. tearDown clears the ad
 * fill and stops the server after each run.
 */
package com.qihoo.batterysaverplus.ui.ads.insert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meldabex.adv.AdsTestServer;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import standin.ads.AdFill;

@RunWith(RobolectricTestRunner.class)
public class InsertAdHelperTest {
    private AdsTestServer server;

    @After
    public void tearDown() {
        AdFill.clear();
        server.server.stop();
    }

    @Test
    public void noticeResultPageLoadsShowsAndCountsTheInterstitialThenTheNewUserGateHoldsIt() throws Exception {
        server = new AdsTestServer().file("adv/config",
                "{\"mids\":{\"414\":[{\"pid\":1,\"sid\":32,\"unit\":\"fb-414\"}]}}");
        AdsTestServer.startSdk(414);
        AdFill.set("fb-414", new AdFill.Ad("Boost", "Full screen", "Open"));
        Context context = RuntimeEnvironment.getApplication();
        // Two days back (2 × 86,400,000 ms) is the install age that lets the interstitial show in
        // the first half of this test.
        SharedPref.setLong(context, "key_new_user_install_time", System.currentTimeMillis() - 2 * 86400000L);

        // The heavy-usage notice's result page asks for the interstitial and shows it once its cards are in.
        com.qihoo.batterysaverplus.HomeTabsTest.phoneState();
        // Clears every running nineoldandroids animator before the page starts its own.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        Intent notice = new Intent(context, ResultActivity.class).putExtra("notify_type", NotifyManager.ID_HEAVY_USAGE)
                .putExtra("result_type", ResultFragment.OptimizeType.ONE_TAP_OPT);
        Robolectric.buildActivity(ResultActivity.class, notice).setup().visible();
        // Idling the main looper through 20 s of its clock lets the card loading, the interstitial
        // request and the show all run to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The show counter is stored as the date in yyyyMMdd followed by the count, so one show
        // today reads as today's date with 1 appended.
        assertEquals(today + "1", SharedPref.getString(context, "sp_key_inter_show_num_", ""));
        assertTrue(SharedPref.getLong(context, "sp_key_inter_show_time_", 0L) > 0);

        // Moving the install time to now turns the user back into a new user.
        SharedPref.setLong(context, "key_new_user_install_time", System.currentTimeMillis());
        // With the user new again, the request for placement 414 is refused.
        assertFalse(InsertAdHelper.requestInsertAdIfAllowed(context, 414, 1));
    }
}
