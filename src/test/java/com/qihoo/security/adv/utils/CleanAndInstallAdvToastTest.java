/*
 * Drives the clean-and-install result toast under Robolectric against a test ad server that each
 * test starts for its own placement. The first test deletes a package file through
 * CleanInstalledApkDialog and waits on EventBus for the ad to load. It then opens the toast the
 * dialog started and checks the freed size, the ad, its show report and its click. The second
 * starts the toast directly with time_check false and checks the once-a-week boost tip, the
 * four-second close and the plain tip on a second launch. tearDown empties the ad fills and stops
 * the server.
 */
package com.qihoo.security.adv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.adv.help.eventbus.AdvEvent;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.residual.CleanInstalledApkDialog;
import com.qihoo.security.opti.util.FileSizeUtils;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import de.greenrobot.event.EventBus;
import standin.ads.AdFill;

@RunWith(RobolectricTestRunner.class)
public class CleanAndInstallAdvToastTest {
    private AdsTestServer server;
    /**
     * Set by onEvent when an AdvEvent is posted; the first test polls it to know the ad has
     * loaded.
     */
    private boolean loaded;

    /**
     * EventBus finds this handler by its onEvent name once the test registers itself.
     */
    public void onEvent(AdvEvent event) {
        loaded = true;
    }

    @After
    public void tearDown() {
        AdFill.clear();
        server.server.stop();
    }

    /**
     * Builds the toast's start intent for placement 165 with a fixed title and the given
     * time_check.
     */
    private Intent start(boolean timeCheck) {
        return new Intent(RuntimeEnvironment.getApplication(), CleanAndInstallAdvToastUIActivity.class)
                .putExtra("mid", 165).putExtra("time_check", timeCheck).putExtra("title_string", "12 MB cleaned");
    }

    @Test
    public void deletingAnInstalledAppsPackageShowsWhatWasFreedOverTheLoadedAd() throws Exception {
        // Placement 989 maps to unit fb-989, the unit filled below.
        server = new AdsTestServer().file("adv/config", "{\"mids\":{\"989\":[{\"pid\":1,\"sid\":1,\"unit\":\"fb-989\"}]}}");
        AdsTestServer.startSdk(989);
        AdFill.Ad ad = new AdFill.Ad("Fast Cleaner", "Frees memory in one tap", "Get");
        ad.clickUrl = "https://ads.example/cleaner";
        AdFill.set("fb-989", ad);
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "notes.apk");
        // 2048 zero bytes: the size the toast title reports as freed.
        Files.write(apk.toPath(), new byte[2048]);

        // The dialog asks for the placement's ad when it opens; Delete removes the package and
        // opens the toast.
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(CleanInstalledApkDialog.class, new Intent().setData(Uri.fromFile(apk))).setup();
        AdsTestServer.idleUntil(() -> loaded);
        // Unregistered once loaded, so the bus keeps no hold on the test instance.
        EventBus.getDefault().unregister(this);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper after the click, so the delete and the toast start have run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());

        CleanAndInstallAdvToastUIActivity toast = Robolectric.buildActivity(CleanAndInstallAdvToastUIActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The expected title is clean_result_str filled with 2048 bytes as formatted by
        // FileSizeUtils.formatSize.
        assertEquals(app.getString(R.string.clean_result_str, FileSizeUtils.formatSize(app, 2048)),
                ((TextView) toast.findViewById(R.id.boost_title)).getText().toString());
        assertEquals("Fast Cleaner", ((TextView) toast.findViewById(R.id.ads_title)).getText().toString());
        // Waits until the server has a request on adv/report, then expects the first one to carry
        // act=show.
        AdsTestServer.idleUntil(() -> !server.server.getRequests("adv/report").isEmpty());
        assertTrue(server.server.getRequests("adv/report").get(0).params.get("act").equals("show"));

        assertTrue(toast.findViewById(R.id.ads_btn).performClick());
        assertEquals("https://ads.example/cleaner", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAnAdTheBoostTipShowsOnceAWeekAndTheToastClosesAfterFourSeconds() throws Exception {
        // Placement 165 has no units, so no ad can load.
        server = new AdsTestServer().file("adv/config", "{\"mids\":{\"165\":[]}}");
        AdsTestServer.startSdk(165);

        // Without time_check the toast shows no ad, even one that is loaded.
        CleanAndInstallAdvToastUIActivity toast = Robolectric.buildActivity(CleanAndInstallAdvToastUIActivity.class, start(false)).setup().get();
        assertEquals("12 MB cleaned", ((TextView) toast.findViewById(R.id.boost_title)).getText().toString());
        TextView tip = (TextView) toast.findViewById(R.id.boost_summary);
        // Tags are stripped from the resource text because the view shows it without them.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.boost_onekey_tips1).replaceAll("<[^>]+>", ""), tip.getText().toString());
        // Showing tips1 stores its time, and a stored time within the week makes the next launch
        // show tips3.
        assertTrue(SharedPref.getLong(toast, SharedPref.KEY_BOOST_TIPS1_TIME, 0) > 0);
        // 3900 ms is just under the four-second close, and 3900 + 200 = 4100 ms is just past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(toast.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(toast.isFinishing());

        // Within the week the plain tip shows.
        CleanAndInstallAdvToastUIActivity again = Robolectric.buildActivity(CleanAndInstallAdvToastUIActivity.class, start(false)).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.boost_onekey_tips3),
                ((TextView) again.findViewById(R.id.boost_summary)).getText().toString());
    }
}
