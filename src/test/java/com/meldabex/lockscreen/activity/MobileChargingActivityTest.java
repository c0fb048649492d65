package com.meldabex.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.lockscreen.LockScreenTestState;
import com.meldabex.lockscreen.view.MobileChargingView;
import com.qihoo.batterysaverplus.lockscreen.SuggestView;
import com.qihoo.batterysaverplus.utils.ComplainPopupHelper;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import com.qihoo.batterysaverplus.notify.function.NotifyCheckerTest;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;

import java.time.Duration;

import standin.ads.AdFill;

/** The charging screen, served by the app's host (LockScreenSdkImpl). */
@RunWith(RobolectricTestRunner.class)
public class MobileChargingActivityTest {

    private Application app;
    private AdsTestServer server;
    private ActivityController<MobileChargingActivity> screen;

    @Before
    public void setUp() throws Exception {
        // an animation an earlier test left running would stop nineoldandroids' frames (see ResultActivityTest)
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        app = LockScreenTestState.chargingWithFastChargeOn();
    }

    @After
    public void tearDown() {
        // its ad controller leaves the bus (a later test's ads would go to it)
        screen.destroy();
        AdFill.clear();
        if (server != null) server.server.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone
    public void chargingScreenShowsAndARingingCallClosesIt() throws Exception {
        ActivityManager am = ProcessClearManagerTest.runCachedApp();
        // the clean bar shows: its cloud switch on, installed two days ago, 87 MB of junk found
        SharedPref.setInt(app, "smart_lock_guide_bars_is_show_switch", 1);
        SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 2 * 86400000L);
        SharedPref.setLong(app, "sp_key_clear_pre_last_data", 91226112L);
        screen = Robolectric.buildActivity(MobileChargingActivity.class,
                new Intent(app, MobileChargingActivity.class).putExtra(MobileChargingActivity.EXTRA_FROM, 1)).setup();
        MobileChargingActivity activity = screen.get();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // level, time to full and temperature are drawn from the host's battery info
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        root.draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        // the time row: its label, then the time to full drawn after it
        assertTrue(texts.toString(), texts.toString().matches("(?s).*\\|Full in \\|[0-9h ]+min\\|.*"));
        assertFalse(activity.isFinishing());
        // the bar, on its dark ground, lies below that row, not across it
        View bar = activity.findViewById(R.id.speed_bar_view);
        assertEquals(0x4D000000, ((ColorDrawable) bar.findViewById(R.id.speedbar_content).getBackground()).getColor());
        // and the level's 72sp digits lie below the clock and date (with the ad card's head the cards area keeps its 310dp)
        int dateBottom = activity.findViewById(R.id.date_view).getBottom();
        float levelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 72, activity.getResources().getDisplayMetrics());
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            TextHistoryEvent row = shadowOf(canvas).getDrawnTextEvent(i);
            if (row.text.equals("Full in ")) { // its glyphs reach a quarter of the text size below the baseline
                assertTrue(row.y + " / " + bar.getTop(), row.y + row.paint.getTextSize() / 4 < bar.getTop());
            } else if (row.text.equals("%")) { // drawn on the level's baseline
                assertTrue(row.y + " / " + dateBottom, row.y - levelSize * 3 / 4 > dateBottom);
            }
        }
        // the cards area (LayoutData's height) lies at the bottom, just above "Slide to unlock", not over the clock and level
        assertEquals(activity.findViewById(R.id.slid_to_unlock).getTop(), activity.findViewById(R.id.super_scroll_view).getBottom());
        // opened on connect: the host's boost list names the cached app, a toast tells the count,
        // and the one-key boost ends it
        for (int i = 0; i < 500 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
        assertEquals(app.getString(R.string.toast_string, 1),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // the app's host hands the lock screen its suggestion card (auto-start apps)
        ViewGroup cards = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.super_scroll_view)).getChildAt(0);
        assertTrue(cards.getChildAt(0) instanceof SuggestView);
        // its "Check" in a purple that reads on the white card (#9c76e4 gave 3.4:1)
        ViewGroup row = cards.getChildAt(0).findViewById(R.id.content);
        assertEquals(0xFF673AB7, ((TextView) row.getChildAt(row.getChildCount() - 1)).getCurrentTextColor());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = NotifyCheckerTest.HeavyApps.class) // the cached app holds 500 MB
    public void theMemoryBarsBoostTellsTheShareOfMemoryFreed() throws Exception {
        ActivityManager am = ProcessClearManagerTest.runCachedApp();
        // the bars' cloud switch on, a 4 GB device with 3.2 GB in use, installed two days ago: the memory bar is due
        SharedPref.setInt(app, "smart_lock_guide_bars_is_show_switch", 1);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L << 20;
        memory.availMem = 896L << 20;
        shadowOf(am).setMemoryInfo(memory);
        SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 2 * 86400000L);
        screen = Robolectric.buildActivity(MobileChargingActivity.class,
                new Intent(app, MobileChargingActivity.class).putExtra(MobileChargingActivity.EXTRA_FROM, 1)).setup();
        MobileChargingActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.speedbar_content).performClick();
        for (int i = 0; i < 500 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
        // 2 s after the clear (its end reaches the main thread from the worker) the result tells the memory the ended app held: 500 MB of 4 GB
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        String result = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
        assertTrue(result, result.startsWith("Memory freed 12%, "));
    }

    @Test
    public void aSwipePastAThirdOfTheWidthClosesTheScreen() {
        screen = Robolectric.buildActivity(MobileChargingActivity.class,
                new Intent(app, MobileChargingActivity.class).putExtra(MobileChargingActivity.EXTRA_FROM, 1)).setup();
        MobileChargingActivity activity = screen.get();
        MobileChargingView view = activity.findViewById(R.id.mobile_charging_view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // a short drag springs back, a drag past 35% of the width slides it off and closes the screen
        for (float endX : new float[] {200f, 500f}) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 900f, 0));
            view.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, endX, 900f, 0));
            view.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, endX, 900f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(endX > 400f, activity.isFinishing());
        }
    }

    @Test
    public void anAdForTheChargingScreenBecomesItsCardUntilReported() throws Exception {
        server = new AdsTestServer().file("adv/config",
                "{\"mids\":{\"56\":[{\"pid\":1,\"sid\":1,\"unit\":\"fb-56\"}]}}");
        AdsTestServer.startSdk(56);
        AdFill.set("fb-56", new AdFill.Ad("Fast Cleaner", "Frees memory in one tap", "Get"));

        // opened at screen off with the screen still on: the cards are the host's ads
        screen = Robolectric.buildActivity(MobileChargingActivity.class,
                new Intent(app, MobileChargingActivity.class).putExtra(MobileChargingActivity.EXTRA_FROM, 3)).setup();
        MobileChargingActivity activity = screen.get();
        final ViewGroup cards = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.super_scroll_view)).getChildAt(0);
        AdsTestServer.idleUntil(() -> cards.getChildCount() > 0);

        View card = cards.getChildAt(0);
        assertEquals("Fast Cleaner", ((TextView) card.findViewById(R.id.ads_title)).getText().toString());

        // report it: the card's mark, its "report ad" entry, then a reason hides the card
        card.findViewById(R.id.ads_complain).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ads_complaint_pop).performClick();
        PopupWindow reasons = ComplainPopupHelper.getPopupWindow();
        ViewGroup panel = (ViewGroup) ((ViewGroup) reasons.getContentView()).getChildAt(0);
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        assertFalse(reasons.isShowing());
        assertFalse(card.isShown());
    }
}
