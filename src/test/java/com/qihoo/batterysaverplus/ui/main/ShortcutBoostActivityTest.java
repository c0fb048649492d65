package com.qihoo.batterysaverplus.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.AppLockTestSupport;
import com.qihoo.batterysaverplus.autorun.AutorunTest;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.service.ProcessClearService;
import com.qihoo360.mobilesafe.core.process.ProcessClearCallback;
import com.qihoo360.mobilesafe.util.NumberUtils;

import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShortcutBoostActivityTest {

    /** An animation left running by an earlier test would stop nineoldandroids' frames (see ResultActivityTest). */
    @Before
    public void clearAnimationsOfEarlierTests() throws Exception {
        ValueAnimator.clearAllAnimations();
        // an earlier test's ad config would hand the boost toast an ad (mid 165)
        com.meldabex.adv.AdsTestServer.reset();
    }

    private static ShortcutBoostActivity tap(Intent shortcut) {
        ActivityController<ShortcutBoostActivity> controller =
                Robolectric.buildActivity(ShortcutBoostActivity.class, shortcut).setup();
        controller.windowFocusChanged(true);
        // leaf spin, shrink and fade, pause, then the toast
        View toast = controller.get().findViewById(R.id.toast_layout);
        for (int i = 0; i < 50 && toast.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return controller.get();
    }

    /** The launcher's shortcut boosts and tells the time gained; tapped again at once, it tells the best state and a guide. */
    @Test
    public void shortcutBoostsThenReportsTheBestState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone's unbindService calls no onServiceDisconnected back; Robolectric's default does,
        // and the data strategy's unbind in that callback would then loop.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ActivityManager am = ProcessClearManagerTest.runCachedApp();
        AppLockTestSupport.installApp("com.example.chat", "Chat");
        ProcessClearManagerTest.bindServiceHub();
        final int[] clears = {0};
        ProcessClearService.getInstance(app).registerCallback(new ProcessClearCallback() {
            @Override
            public void oneKeyClearFinish(int count, int memory) {
                clears[0]++;
            }
        });

        // The launcher asks the app's create-shortcut activity for its shortcut.
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        assertEquals(ShortcutBoostActivity.class.getName(),
                app.getPackageManager().resolveActivity(create, 0).activityInfo.name);
        ShortcutBoostActivity answer = Robolectric.buildActivity(ShortcutBoostActivity.class, create).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
        Intent result = shadowOf(answer).getResultIntent();
        assertEquals("One-tap boost", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        shortcut.setSourceBounds(new Rect(100, 200, 244, 344));

        AutorunTest.memoryHalfUsed();
        int gain = BatteryCapacity.getInstance().getMemoryBoostTime(-1L);
        ShortcutBoostActivity boost = tap(shortcut);
        TextView toast = (TextView) boost.findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.s_p_s_time_extended, NumberUtils.formatTime(gain)), toast.getText().toString());
        for (int i = 0; i < 500 && shadowOf(am).getBackgroundPackage() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        assertEquals(1, clears[0]); // one boost, one clear
        assertTrue(boost.isFinishing());

        ShortcutBoostActivity again = tap(shortcut);
        toast = (TextView) again.findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.s_p_s_best_status_new), toast.getText().toString());
        // after the fade-in the toast flips to the app-lock guide (app lock not yet opened): the one unlocked app
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(app.getString(R.string.s_p_s_snooping, 1), toast.getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.toast_arrow).getVisibility());
    }
}
