package com.qihoo.batterysaverplus.applock;

import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.app;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.drawPattern;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.idle;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.installApp;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.typePin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.nineoldandroids.animation.ValueAnimator;
import com.prirara.module.sdk.core.cache.AdCacheManager;
import com.prirara.lib.cloudab.serivce.CloudMasterService;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.applock.ui.ApplockSettingActivity;
import com.qihoo.batterysaverplus.applock.util.AppLockSwitcher;
import com.qihoo.batterysaverplus.dialog.MessageDialog;
import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo.security.library.applock.monitor.AppLockMonitor;
import com.qihoo.security.library.applock.util.AppLockSettings;
import com.qihoo.security.widget.dialog.DelayChoiceDialog;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import standin.ads.AdFill;

/** Job 4: the lock overlay over a locked app. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyServiceTest {

    private static final String CHAT = "com.example.chat";
    private static final String BANK = "com.example.bank";
    private static final String MAIL = "com.example.mail";

    @Before
    public void setUp() {
        // Robolectric's stand-in view animation cannot animate the root of a window.
        ShadowView.setUseRealViewAnimations(true);
        installApp(CHAT, "Chat");
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AppLockKeyProvider.setCredential(app(), "1234", 2);
        // the lock state is one for the process: apps an earlier test unlocked are locked again
        AppLockConfig.getInstance().relockAll();
        AppLockConfig.getInstance().lockPackage(CHAT);
        AppLockConfig.getInstance().lockPackage(BANK);
        AppLockSwitcher.enable(app());
    }

    private AdsTestServer server;

    @After
    public void tearDown() {
        AdFill.clear();
        if (server != null) {
            server.server.stop();
            // the overlay's show asked for one more of its ads, which the test leaves unshown
            AdCacheManager.getInstance().take(136);
            AdCacheManager.getInstance().take(288);
            RemoteConfig.remove("applock");
        }
        AppLockMonitor.stop(app());
        ShadowView.setUseRealViewAnimations(false);
        // The overlay's radar (nineoldandroids) rotates on after the overlay goes; Robolectric drops
        // its frames between tests, and with it in the running list no later animation gets a frame.
        ValueAnimator.clearAllAnimations();
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The locked app comes to the front; the service the monitor asks for shows its overlay. */
    private ServiceController<PrivacyService> lockedAppToFront(String pkg) {
        ServiceController<PrivacyService> service = overlayShownFor(pkg);
        idle(2000);
        return service;
    }

    /** The same, up to the overlay's first frame (it then scans for its card). */
    private ServiceController<PrivacyService> overlayShownFor(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent("com.example.other", System.currentTimeMillis() - 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(1000);
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(1000);
        Intent request = shadowOf(app()).getNextStartedService();
        while (request != null && !"com.qihoo.batterysaverplus.appplock.show.applock".equals(request.getAction())) {
            request = shadowOf(app()).getNextStartedService();
        }
        assertEquals(pkg, request.getStringExtra("applock_pkg"));
        ServiceController<PrivacyService> service = Robolectric.buildService(PrivacyService.class, request).create();
        service.startCommand(0, 1);
        return service;
    }

    @Test
    public void lockedAppShowsTheOverlayAndOnlyTheRightPinUnlocksIt() {
        SharedPref.putLong(app(), "key_all_app_scan_size", 91426816L); // the last scan found junk: the clean-all card
        ServiceController<PrivacyService> service = overlayShownFor(CHAT);
        // while it scans, "Scanning…" and the PIN lie on a dark blue ground (#1E88E5 gave white 3.7:1)
        assertEquals(0xFF1565C0, ((GradientDrawable) overlays().get(0).getBackground()).getColors()[0]);
        idle(2000);
        assertEquals(1, overlays().size());
        // then its white texts and the PIN lie on a dark amber ground, "Clean up" in dark orange on a light amber button
        assertArrayEquals(new int[] {0xFFA65F00, 0xFF7A4100}, ((GradientDrawable) overlays().get(0).getBackground()).getColors());
        TextView cleanUp = overlays().get(0).findViewById(R.id.card_action);
        assertEquals(0xFFA84E00, cleanUp.getCurrentTextColor());
        assertEquals(0xFFFFECB3, ((GradientDrawable) cleanUp.getBackground()).getColor().getDefaultColor());
        View pad = overlays().get(0).findViewById(R.id.number_lock_view);
        // its delete key: the dark glyph on a white disc of its own (#212121 on the grounds alone gave 1.4-2.0:1)
        TextView delete = pad.findViewById(R.id.numlock_back);
        assertEquals(0xFF212121, delete.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((GradientDrawable) ((InsetDrawable) delete.getBackground()).getDrawable()).getColor().getDefaultColor());
        // measured to its cell, so the glyph lies centred on that disc (measured to the glyph, it drew in the cell's corner)
        assertEquals(delete.getWidth(), delete.getMeasuredWidth());

        typePin(pad, "9999");
        assertEquals(1, overlays().size());
        assertFalse(AppLockConfig.getInstance().isUnlocked(CHAT));

        typePin(pad, "1234");
        assertTrue(AppLockConfig.getInstance().isUnlocked(CHAT));
        // The first unlock ever explains the relock setting; its OK closes the overlay.
        MessageDialog tip = (MessageDialog) ShadowDialog.getLatestDialog();
        tip.getShownButtons()[0].performClick();
        assertEquals(0, overlays().size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void backGoesHomeAndTheSameAppUnlockedAgainWithin20sOffersTheDelayChoice() {
        ServiceController<PrivacyService> first = lockedAppToFront(BANK);
        View root = overlays().get(0);
        root.requestFocus();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals("the overlay stays over the locked app", 1, overlays().size());
        typePin(root.findViewById(R.id.number_lock_view), "1234");
        ((MessageDialog) ShadowDialog.getLatestDialog()).getShownButtons()[0].performClick();
        first.destroy();

        ServiceController<PrivacyService> again = lockedAppToFront(BANK);
        View overlay = overlays().get(0);
        typePin(overlay.findViewById(R.id.number_lock_view), "1234");
        assertFalse(overlays().contains(overlay));
        DelayChoiceDialog delay = (DelayChoiceDialog) ShadowDialog.getLatestDialog();
        RadioGroup choices = (RadioGroup) delay.getContentView().getChildAt(0);
        ((RadioButton) choices.getChildAt(2)).setChecked(true);
        delay.getShownButtons()[0].performClick();
        assertEquals(60L, AppLockSettings.getResumeTime(app()));
        assertTrue(shadowOf(again.get()).isStoppedBySelf());
    }

    /**
     * The overlay shows the ads that arrived before it: its result area pages to the app-lock ad
     * (mid 136), and where the cloud config opens it, the full-screen ad (mid 288) covers it for
     * its 5 s count-down; a tap opens an ad.
     */
    @Test
    public void overlayShowsTheFilledAdsWhichOpenWhenTapped() throws Exception {
        String applock = Base64.encodeToString("{\"full_adv_open\":1,\"full_adv_delay\":0}".getBytes("UTF-8"), Base64.NO_WRAP);
        server = new AdsTestServer()
                .file("adv/config", "{\"mids\":{\"136\":[{\"pid\":1,\"sid\":1,\"unit\":\"fb-136\"}],"
                        + "\"288\":[{\"pid\":1,\"sid\":1,\"unit\":\"fb-288\"}]}}")
                .file("cloud/config", "{\"applock\":{\"data\":\"" + applock + "\"}}");
        AdsTestServer.startSdk(136);
        // the app's start asks the cloud config, which opens the full-screen ad
        Intent master = shadowOf(app()).getNextStartedService();
        while (!CloudMasterService.class.getName().equals(master.getComponent().getClassName())) {
            master = shadowOf(app()).getNextStartedService();
        }
        Robolectric.buildIntentService(CloudMasterService.class, master).create().startCommand(0, 1);
        AdsTestServer.idleUntil(() -> RemoteConfig.getInt("applock", "full_adv_open", 0) == 1);
        AdFill.Ad ad = new AdFill.Ad("Safe Browser", "Private tabs", "Install");
        ad.clickUrl = "https://ads.example/browser";
        AdFill.set("fb-136", ad);
        AdFill.set("fb-288", new AdFill.Ad("Photo Vault", "Hide your photos", "Open"));

        // At 85% and above the overlay offers no lucky card.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The first show (over an app no other test unlocks, as the service keeps the last
        // unlock) asks for the ads the next one shows.
        installApp(MAIL, "Mail");
        AppLockConfig.getInstance().lockPackage(MAIL);
        ServiceController<PrivacyService> first = lockedAppToFront(MAIL);
        typePin(overlays().get(0).findViewById(R.id.number_lock_view), "1234");
        ((MessageDialog) ShadowDialog.getLatestDialog()).getShownButtons()[0].performClick();
        first.destroy();
        lockedAppToFront(BANK);
        final View full = overlays().get(0).findViewById(R.id.full_adv);
        assertTrue(full.isShown());
        assertEquals("Photo Vault", ((TextView) full.findViewById(R.id.ads_title)).getText().toString());
        AdsTestServer.idleUntil(() -> full.getVisibility() == View.GONE);
        assertEquals(View.GONE, full.getVisibility());

        ViewPager pager = overlays().get(0).findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        View page = pager.getChildAt(1);
        assertEquals("Safe Browser", ((TextView) page.findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.item_layout).performClick();
        assertEquals("https://ads.example/browser", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void threeWrongPinsOpenTheMenuWithTheResetEntryAndACallClosesTheOverlay() {
        ServiceController<PrivacyService> service = lockedAppToFront(CHAT);
        View overlay = overlays().get(0);
        View pad = overlay.findViewById(R.id.number_lock_view);
        typePin(pad, "1111");
        typePin(pad, "2222");
        assertEquals(1, overlays().size());
        typePin(pad, "3333");
        View menu = overlays().get(overlays().size() - 1);
        assertTrue(menu.findViewById(R.id.applock_forget_password).isShown());

        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(100);
        assertFalse(overlays().contains(overlay));
        assertFalse(AppLockConfig.getInstance().isUnlocked(CHAT));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** "Show pattern track", ticked in the settings at first, draws the track on the overlay; unticked, it does not. */
    @Test
    public void thePatternTrackShowsWhileItsSettingIsTicked() {
        AppLockKeyProvider.setCredential(app(), "1236", 1);
        CheckBox track = Robolectric.setupActivity(ApplockSettingActivity.class).findViewById(R.id.track_check);
        for (String pkg : new String[] {CHAT, BANK}) {
            boolean ticked = pkg.equals(CHAT);
            assertEquals(ticked, track.isChecked());
            ServiceController<PrivacyService> service = lockedAppToFront(pkg);
            View pattern = overlays().get(overlays().size() - 1).findViewById(R.id.pattern_lock_view);
            drawPattern(pattern, 0, 1, 2, 5);
            Canvas canvas = new Canvas();
            pattern.draw(canvas);
            assertEquals(ticked, shadowOf(canvas).getLinePaintHistoryCount() > 0);
            service.destroy();
            track.setChecked(false);
        }
    }
}
