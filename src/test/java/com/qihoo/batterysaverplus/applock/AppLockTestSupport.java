/*
 * Helpers the app-lock tests share to act as the device or the user. They install launchable apps
 * in the package manager shadow, route binds of the service to its own binder and advance the main
 * looper. They also send touches to list rows, pattern views and PIN keys. Each touch helper
 * dispatches MotionEvents directly, then idles the looper so that posted work settles before the
 * test checks the result.
 */
package com.qihoo.batterysaverplus.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qihoo.batterysaverplus.applock.item.ApplockItem;
import com.qihoo.batterysaverplus.applock.item.ApplockItemNode;
import com.qihoo.batterysaverplus.service.BatteryPlusService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** What the app-lock tests do as the user or the device: apps, the service bind, touches. */
public final class AppLockTestSupport {

    /**
     * Bind action to which the service answers with its app-lock binder.
     */
    public static final String APP_LOCK = "com.qihoo.batterysaverplus.service.APP_LOCK";

    private AppLockTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An installed app with a launcher entry. */
    public static void installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER filter on a .Main activity lets launcher queries find the package; the
        // package info alone would not.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Binding BatteryPlusService for APP_LOCK connects to the service's own binder. */
    public static void serveAppLockBinder() {
        // The shadow hands back this binder only for a matching bind intent. setupService creates
        // a fresh service instance whose onBind supplies it.
        Intent bind = new Intent(app(), BatteryPlusService.class).setAction(APP_LOCK);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), BatteryPlusService.class),
                Robolectric.setupService(BatteryPlusService.class).onBind(bind));
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until {@code view} is gone (background loads post back to it). */
    public static void waitUntilGone(View view) throws InterruptedException {
        // Bounded at 500 rounds of 10 ms. If the view never hides, the method returns without
        // failing and leaves the caller's assertions to catch it.
        for (int i = 0; i < 500 && view.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the list row of {@code pkg}. */
    public static void tapApp(ListView list, String pkg) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is cast to an ApplockItemNode wrapping an ApplockItem; an item of
            // another type throws ClassCastException.
            ApplockItem item = ((ApplockItemNode<ApplockItem>) adapter.getItem(i)).getData();
            if (pkg.equals(item.pkgName)) {
                // Builds a fresh row view and clicks it; if no row matches the package, the loop
                // ends in an AssertionError.
                adapter.getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + pkg);
    }

    /** Draws a stroke through the cells (0..8, row by row) of a pattern view. */
    public static void drawPattern(View view, int... cells) {
        // The cell size is a third of the shorter side, and cell n is centred at column n%3, row
        // n/3. For example, on a 300x300 view the size is 100, so cell 5 lands at x=250, y=150.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = size * (cells[i] % 3 + 0.5f);
            float y = size * (cells[i] / 3 + 0.5f);
            // The first point is a DOWN and later points are MOVEs; event times down+i keep them
            // in order, and the last point also gets an UP at the same spot to end the stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(10);
    }

    /** A finger tap on {@code view} (views that act on the touch, not on performClick). */
    public static void tap(View view) {
        // DOWN and UP are sent 50 ms apart at (1,1) in the view's own coordinates, then 1 s of
        // idle lets delayed reactions run.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(1000);
    }

    /** Presses the digit keys of a PIN pad and waits for the entry to complete. */
    public static void typePin(View pad, String digits) {
        // Key ids are indexed by digit, so keys[c - '0'] picks the key; any character other than
        // 0-9 falls outside the array.
        int[] keys = {com.meldabex.unlock.R.id.numlock_b0, com.meldabex.unlock.R.id.numlock_b1,
                com.meldabex.unlock.R.id.numlock_b2, com.meldabex.unlock.R.id.numlock_b3,
                com.meldabex.unlock.R.id.numlock_b4, com.meldabex.unlock.R.id.numlock_b5,
                com.meldabex.unlock.R.id.numlock_b6, com.meldabex.unlock.R.id.numlock_b7,
                com.meldabex.unlock.R.id.numlock_b8, com.meldabex.unlock.R.id.numlock_b9};
        for (char c : digits.toCharArray()) {
            View key = pad.findViewById(keys[c - '0']);
            long now = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            idle(10);
        }
        // The final 500 ms wait lets the pad act on the completed entry before the caller checks
        // it.
        idle(500);
    }
}
