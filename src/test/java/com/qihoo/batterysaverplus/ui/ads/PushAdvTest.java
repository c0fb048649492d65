/*
 * Checks that a scheduled dialog-type push ad opens PushAdvActivity. The popup should show the
 * ad's title, show the default image when no cover image is set, and open the click URL when
 * tapped. The clock is moved into the allowed hours, a local ad server and the SDK are started for
 * placement 163, and the ad fill is registered for its unit before scheduling.
 */
package com.qihoo.batterysaverplus.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.qihoo.batterysaverplus.R;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import standin.ads.AdFill;

@RunWith(RobolectricTestRunner.class)
public class PushAdvTest {
    private AdsTestServer server;
    /**
     * The default time zone is saved here so that tearDown can restore it after the test changes
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        AdFill.clear();
        // The ad fill is cleared and the server stopped so that no ad and no open socket carry
        // into the next test.
        server.server.stop();
    }

    @Test
    public void scheduledPopupAdWithoutCoverImageOpensThePopupWhichShowsAndOpensTheAd() throws Exception {
        // Push ads wait for 9:00-24:00 local time: put this machine's clock at about 13:00.
        int offset = 13 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Etc/GMT names reverse the sign, so formatting -offset gives a zone offset hours ahead of
        // UTC. For example, at 20:00 UTC the offset is -7, and Etc/GMT+7 is UTC-7, which reads
        // 13:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("Etc/GMT%+d", -offset)));
        // Android's clock in the host starts apart from this machine's; DateUtils reads Android's.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The config maps placement 163 to one source with unit fb-163, the same key the ad fill
        // is set under below.
        server = new AdsTestServer().file("adv/config",
                "{\"mids\":{\"163\":[{\"pid\":1,\"sid\":1,\"unit\":\"fb-163\"}]}}");
        AdsTestServer.startSdk(163);
        AdFill.Ad ad = new AdFill.Ad("Night Clean", "Cleans while you sleep", "Try");
        ad.clickUrl = "https://ads.example/night";
        // Only an icon URL is set and no cover image, which is the case in which the popup falls
        // back to the default image.
        ad.iconUrl = "http://127.0.0.1:18766/icon.png";
        AdFill.set("fb-163", ad);
        Context context = RuntimeEnvironment.getApplication();
        SharedPref.setInt(context, "sp_push_adv_enable", 1);
        SharedPref.setInt(context, "sp_push_type_dialog_adv", 1);
        // The install time is set 4 × 86,400,000 ms, which is four days, in the past.
        SharedPref.setLong(context, "key_new_user_install_time", System.currentTimeMillis() - 4 * 86400000L);

        PushAdvManager.getInstance().scheduleRequest();
        Intent popup = null;
        // Waits up to 80 rounds of a 100 ms real sleep plus a main-looper idle, about 8 s, for the
        // popup to start.
        for (int i = 0; i < 80 && popup == null; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(popup);
        assertEquals(PushAdvActivity.class.getName(), popup.getComponent().getClassName());

        PushAdvActivity activity = Robolectric.buildActivity(PushAdvActivity.class, popup).setup().get();
        assertEquals("Night Clean", ((TextView) activity.findViewById(R.id.dialog_ad_title)).getText().toString());
        // No cover image: the default image shows.
        assertEquals(R.drawable.game_booster_icon_default, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.dialog_ad_image)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.ad_material_view).performClick();
        // Tapping the ad material starts an activity whose data is the ad's click URL.
        assertEquals("https://ads.example/night", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
