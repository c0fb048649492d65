/*
 * Exercises the lock screen's ad slot end to end. An AdsTestServer serves the ad and cloud
 * configs, the cloud master service is run if the app start queued it, and AdFill supplies the ad
 * for the unit named in the config. Turning the screen off while charging with fast charge on
 * queues the float-view show intent, which the test feeds to LockScreenFloatViewService before
 * reading the lock view from the shadow window manager. The same intent is then replayed once per
 * card style to check that the button is fully visible in each. The After method clears the fill
 * and stops the server.
 */
package com.qihoo.batterysaverplus.lockscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.lockscreen.LockScreenTestState;
import com.prirara.lib.cloudab.serivce.CloudMasterService;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.seltarix.lockscreen.service.LockScreenFloatViewService;
import com.seltarix.lockscreen.view.lockscreenview.LockScreenRootView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.ads.AdFill;

/** The lock screen's ad slot (mid 306 on the float lock screen), as the cloud config allows it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenAdTest {
    /**
     * Created inside the test and stopped after each test.
     */
    private AdsTestServer server;

    @After
    public void tearDown() {
        AdFill.clear();
        server.server.stop();
    }

    /** The next started service with this action or class name. */
    private static Intent nextStarted(Application app, String name) {
        // Takes started-service intents from the queue until one matches; intents passed over are
        // consumed and no later call can see them. A match is either an implicit intent's action
        // or an explicit intent's class name.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (name.equals(intent.getAction())
                    || intent.getComponent() != null && name.equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    @Test
    public void lockScreenShowsTheFilledAdCard() throws Exception {
        // The cloud config carries each section's data as Base64-encoded JSON; this smartlock
        // section sets smartlock_is_request_ad to 0.
        String smartlock = Base64.encodeToString("{\"smartlock_is_request_ad\":0}".getBytes("UTF-8"), Base64.NO_WRAP);
        // The ad config maps mid 306 to one placement whose unit name is the key AdFill.set uses
        // below.
        server = new AdsTestServer()
                .file("adv/config", "{\"mids\":{\"306\":[{\"pid\":1,\"sid\":1,\"unit\":\"fb-306\"}]}}")
                .file("cloud/config", "{\"smartlock\":{\"data\":\"" + smartlock + "\"}}");
        Application app = RuntimeEnvironment.getApplication();
        AdsTestServer.startSdk(306);
        Intent master = nextStarted(app, CloudMasterService.class.getName());
        // The app's start asks the cloud config once an hour; it gates the lock screen's ad.
        if (master != null) Robolectric.buildIntentService(CloudMasterService.class, master).create().startCommand(0, 1);
        // Waits until the cloud config has been fetched and parsed; the default 9999 keeps the
        // check false while the value is not yet loaded.
        AdsTestServer.idleUntil(() -> RemoteConfig.getInt("smartlock", "smartlock_is_request_ad", 9999) == 0);
        AdFill.Ad ad = new AdFill.Ad("Night Clean", "Cleans while you sleep", "Try");
        AdFill.set("fb-306", ad);

        // Sets up the state in which screen-off is expected to bring up the lock screen.
        LockScreenTestState.chargingWithFastChargeOn();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen-off handling starts the show service implicitly, so it is matched by action.
        Intent show = nextStarted(app, "com.qihoo.security.action.floatview.show");
        Robolectric.buildService(LockScreenFloatViewService.class, show).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The first window view is the lock screen root, and its custom lock view holds the ad
        // slot.
        final View page = ((LockScreenRootView) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0)).getCustomScreenLockView();

        // The ad loads after the view appears, so the test advances the looper until the title
        // exists.
        AdsTestServer.idleUntil(() -> page.findViewById(R.id.ads_title) != null);
        assertEquals("Night Clean", ((TextView) page.findViewById(R.id.ads_title)).getText().toString());
        assertTrue(((CustomLockScreenView) page).getAdsLayout().getChildCount() > 0);
        // no cloud card template: a white card under its dark title, not a see-through one on the dark screen
        assertArrayEquals(new int[]{Color.WHITE, Color.WHITE},
                ((GradientDrawable) page.findViewById(R.id.ads_card_layout).getBackground()).getColors());
        // and card style 1: the slot shows the button in full beside the text
        assertShownInFull(page.findViewById(R.id.ads_btn));
        // so do the cloud's other card styles (0 and 2: button below the text, 3: beside it)
        for (int style : new int[]{0, 2, 3}) {
            // Stores the card style under this key, then starts the service again so the slot is
            // drawn afresh; the newest window is the last in the list.
            SharedPref.setInt(app, "sp_push_adv_full_screen_temp_7", style);
            Robolectric.buildService(LockScreenFloatViewService.class, show).create().startCommand(0, 1);
            List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
            final View next = ((LockScreenRootView) views.get(views.size() - 1)).getCustomScreenLockView();
            AdsTestServer.idleUntil(() -> next.findViewById(R.id.ads_btn) != null);
            assertShownInFull(next.findViewById(R.id.ads_btn));
        }
    }

    /**
     * Passes only when the button has a visible rect on screen whose height equals its own, so a
     * button clipped at the top or bottom fails.
     */
    private static void assertShownInFull(View button) {
        Rect shown = new Rect();
        assertTrue(button.getGlobalVisibleRect(shown));
        assertEquals(button.getHeight(), shown.height());
    }
}
