/*
 * Tests for the one-tap mode grid and the low-battery smart-mode notice. @Before nulls the two
 * static singletons by reflection so each is rebuilt on this test's application. Both tests poll
 * worker-thread results with ModeActivityTest.settle and wait for the apply toast, so no posted
 * work is left for a later test. The first binds all four tiles, compares their time estimates and
 * taps Prolong. The second posts the notice, runs the activity its tap opens, and checks that the
 * mode switches, the notice goes and FloatService starts.
 */
package com.qihoo.batterysaverplus.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.floatview.service.FloatService;
import com.qihoo.batterysaverplus.mode.ui.ModeShortcutActivity;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** One-tap modes: the shortcut grid, and the low-battery notice that turns the plus mode on. */
@RunWith(RobolectricTestRunner.class)
public class ModeShortcutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The mode manager and the notice manager are statics an earlier test's application may hold. */
    @Before
    public void fresh() throws Exception {
        // Each pair is an owning class and the name of its static field; reflection reaches the
        // fields even when they are private.
        for (Object[] field : new Object[][]{{ModeManager.class, "instance"}, {NotifyManager.class, "sInstance"}}) {
            java.lang.reflect.Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    @Test
    public void fourTilesWithTheirOwnTimesAndATapApplies() throws Exception {
        // A sticky battery state of 60 of 100 gives the tiles a level to estimate their times
        // from.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 60).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        ModeShortcutActivity activity = Robolectric.buildActivity(ModeShortcutActivity.class).setup().visible().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.mode_shortcut_modes_recyclerView);
        // A non-null fourth item means the mode list has loaded from its worker thread.
        ModeActivityTest.settle(() -> ((com.qihoo.batterysaverplus.peerwakeup.BaseListAdapter<?>) grid.getAdapter()).getItem(3) != null);
        // A further 100 ms of looper time lets the grid lay out its children before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, grid.getChildCount()); // the grid shows all four tiles
        View prolong = null;
        View mine = null;
        for (int i = 0; i < 4; i++) {
            // Each position gets its own holder, created and bound here, so all four tiles can be
            // read whatever child views the grid currently holds.
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
            grid.getAdapter().bindViewHolder(holder, i);
            if ("Prolong".equals(text(holder.itemView, R.id.mode_shortcut_item_name_textView))) prolong = holder.itemView;
            if ("My mode".equals(text(holder.itemView, R.id.mode_shortcut_item_name_textView))) mine = holder.itemView;
        }
        // Prolong turns the radios off and shortens the timeout, so it lasts longer than the device as it is.
        String prolongTime = text(prolong, R.id.mode_shortcut_item_time) + text(prolong, R.id.mode_shortcut_item_time_hour);
        // Each time is the number view followed by its unit view, for example a string ending in
        // "min".
        String mineTime = text(mine, R.id.mode_shortcut_item_time) + text(mine, R.id.mode_shortcut_item_time_hour);
        assertTrue(prolongTime.endsWith("min"));
        // Only the two strings' difference is checked, not which time is longer.
        assertNotEquals(mineTime, prolongTime);

        // A baseline count, so the wait below needs a toast newer than the tap.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        prolong.performClick();
        ModeActivityTest.settle(() -> "mode.prolong".equals(ModeManager.getInstance(app).getActiveKey()));
        // The apply thread posts its toast last; a post left behind would run in the next test's set-up.
        ModeActivityTest.settle(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void lowBatteryNoticeTurnsThePlusModeOnAndGoes() throws Exception {
        // Posting the notice directly skips whatever battery condition would normally trigger it.
        NotifyManager.getInstance().show();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notices).getNotification(NotifyManager.ID_SMART_MODE);
        assertNotNull(notice);
        // The intent the notice's content PendingIntent would launch when tapped.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();

        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        Robolectric.buildActivity(com.qihoo.batterysaverplus.mode.ApplyPlusModeForNotifyActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The notice's activity makes mode.general the active key.
        ModeActivityTest.settle(() -> "mode.general".equals(ModeManager.getInstance(app).getActiveKey()));
        ModeActivityTest.settle(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        assertNull(shadowOf(notices).getNotification(NotifyManager.ID_SMART_MODE));
        java.util.List<String> services = new java.util.ArrayList<>();
        // Drains the started-service queue, since other services may come before FloatService.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(FloatService.class.getName()));
    }
}
