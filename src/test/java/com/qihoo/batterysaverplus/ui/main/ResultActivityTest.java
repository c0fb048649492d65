package com.qihoo.batterysaverplus.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldabex.lockscreen.ScreenChargingHelper;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.batterysaverplus.HomeTabsTest;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.mode.ModeActivityTest;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.SwitchDetectionListCard;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultPageManager;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatusHelper;
import com.qihoo.batterysaverplus.ui.main.util.ExamTimeHelper;
import com.qihoo360.mobilesafe.lib.powercontroler.DeviceSettings;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.seltarix.lockscreen.settings.LockScreenSettings;

import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Robolectric drops the main looper's messages between tests, while nineoldandroids keeps its
     * list of running animations per thread; with an animation left from an earlier test it
     * schedules no frame for a new one, so every animation here would stand still.
     */
    @Before
    public void clearAnimationsOfEarlierTests() {
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void autoRunResultOpensWithTheTimeGained() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("result_type", ResultFragment.OptimizeType.AUTO_RUN_OPT)
                .putExtra("extend_time", 90).putExtra("fromvalue", 5);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        TextView title = (TextView) activity.findViewById(R.id.hj);
        // the page shows the time its caller gained
        assertEquals("Battery life extended by " + NumberUtils.formatLongTime(90), title.getText().toString());
        // under its own title, in the status colour
        assertEquals("Optimization complete", activity.getSupportActionBar().getTitle());
        assertEquals(ExamStatusHelper.getStatusColor(ExamStatus.EXCELLENT, activity), activity.getWindow().getStatusBarColor());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.result_container) instanceof ResultFragment);
    }

    @Test
    public void lockScreenCleanResultClosesWhenTheLockScreenReturns() {
        Application app = RuntimeEnvironment.getApplication();
        UiHelper.startResultActivity(app, 5L << 20, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultFragment.OptimizeType.CLEAN_OPT, started.getSerializableExtra("result_type"));
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ResultPageManager.getInstance().destroyAllIfNeeded();
        assertTrue(activity.isFinishing());
    }

    /** UiHelper.launchOneTapSave's page shows the apps it lists, its one-key boost ends them, then the result cards show. */
    @Test
    public void oneTapOptimiseEndsTheListedApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone's unbindService calls no onServiceDisconnected back; Robolectric's default does,
        // and the data strategy's unbind in that callback would then loop.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ActivityManager am = ProcessClearManagerTest.runCachedApp();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        ProcessClearManagerTest.bindServiceHub();

        UiHelper.launchOneTapSave(app, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Collections.singletonList("com.example.cached"), started.getStringArrayListExtra("one_tap_kill_list"));
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
        // its checklist reads white on the page's colour
        ListView checks = activity.findViewById(R.id.hl);
        assertEquals(Color.WHITE, ((TextView) checks.getAdapter().getView(0, null, checks).findViewById(R.id.title)).getCurrentTextColor());
        // The listed apps fly in; at the end of that step the page records the optimisation and
        // starts the one-key boost, which ends them on the service's worker.
        for (int i = 0; i < 100 && !ExamTimeHelper.isRecentExam(app); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (int i = 0; i < 500 && shadowOf(am).getBackgroundPackage() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
        // then the result cards come in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(((RecyclerView) activity.findViewById(R.id.hn)).getAdapter().getItemCount() > 0);
    }

    /** The one-tap page's switch card offers auto-sync by the sync setting, not by Wi-Fi. */
    @Test
    public void switchCardLeavesAutoSyncOutWhileSyncIsOffAndWifiOn() {
        DeviceSettings.getInstance(RuntimeEnvironment.getApplication()).setWifi(true);
        ContentResolver.setMasterSyncAutomatically(false);
        for (SwitchDetectionListCard.SwitchItem item : CardDataHelper.getInstance().buildSwitchItems()) {
            assertNotEquals(SwitchDetectionListCard.SwitchType.AUTO_SYNC, item.type);
        }
    }

    /** After the steps the result cards slide in; the smart-charge card turns the lock screen's fast charge on. */
    @Test
    public void resultCardsShowAndSmartChargeCardTurnsItOn() throws Exception {
        HomeTabsTest.phoneState();
        // fast charge off, and the lock-screen singletons made on this test's application
        ScreenChargingHelper.instance = null;
        SmartLockManager.instance = null;
        LockScreenSettings.setFastChargeEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("result_type", ResultFragment.OptimizeType.AUTO_RUN_OPT);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().visible().get();
        SmartLockManager locks = SmartLockManager.getInstance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        RecyclerView cards = activity.findViewById(R.id.hn);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        View smartCharge = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().toString().equals(activity.getString(R.string.smart_charge_title))) {
                smartCharge = cards.getChildAt(i);
            }
        }
        ModeActivityTest.tap(smartCharge.findViewById(R.id.content)); // ClickThrottle drops a tap within 600 ms of an earlier test's
        assertTrue(locks.isFastChargeEnabled());
        // the card turns into its "turned on" variant
        cards.requestLayout();
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView description = cards.getChildAt(i).findViewById(R.id.description);
            texts.append(description == null ? "" : description.getText()).append('|');
        }
        assertTrue(texts.toString(), texts.toString().contains(activity.getString(R.string.smart_charge_opend)));
    }
}
