/*
 * Drives the per-app detail screen that the power ranking opens. Usage access is denied through
 * the shadow AppOpsManager, so the screen shows only total CPU time and shows its access card.
 * After the header, background and text colours are checked, the whitelist checkbox is toggled
 * against PowerAlarmWhiteList. Then the stop, uninstall and permission buttons are tapped in turn,
 * and each started intent is read from the shadow activity's queue. Taps are real touch events
 * spaced apart by sleeps, because the buttons' click throttle reads wall time.
 */
package com.qihoo.batterysaverplus.ui.opti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.utils.PowerAlarmWhiteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    /**
     * The package the detail screen is opened for. installApp registers it with the shadow package
     * manager.
     */
    static final String PKG = "com.example.heavy";

    static void installApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * A finger down and up on the view, as the ripple buttons take their clicks; apart by more than
     * ClickThrottle's 600 ms of wall time, so no tap counts as a double tap.
     */
    static void tap(View view) throws InterruptedException {
        // Sleeping before the events keeps each tap at least 700 ms of wall time after the
        // previous one, including the first tap after setup.
        Thread.sleep(700);
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same event time, so the press has no duration.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Advances the main looper by one second, so work that the release posts to the main
        // looper runs before the started intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsUsageAndStopsUninstallsAndKeepsTheWhitelistChoice() throws Exception {
        installApp();
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED for this app's uid makes usage-stats access read as not granted, which
        // selects the CPU-time-only layout checked below.
        Shadows.shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        Intent intent = new Intent(app, AppDetailActivity.class)
                .putExtra("appUsageDetail", new AppUsageDetail(PKG, "Heavy", 25, 120, 0, 0, 0, false, 0));
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);

        assertEquals("Heavy", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.take_charge)).getText().toString().contains("25%"));
        // on a white ground, where the usage's green (tx_d) reads (4.4:1 on #FAFAFA)
        assertEquals(0xFFFFFFFF, ((ColorDrawable) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor());
        // Without usage access only the total CPU time shows (seconds, as the ranking hands them), with the card asking for access.
        assertEquals("CPU time: 02:00", ((TextView) activity.findViewById(R.id.activtime_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.back_linear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.request_fram).getVisibility());

        CheckBox checkBox = (CheckBox) activity.findViewById(R.id.app_checkbox);
        // Checked means the app is off PowerAlarmWhiteList: unchecking adds the package and
        // checking again removes it.
        assertTrue(checkBox.isChecked());
        checkBox.setChecked(false);
        assertTrue(PowerAlarmWhiteList.isInWhiteList(PKG));
        checkBox.setChecked(true);
        assertFalse(PowerAlarmWhiteList.isInWhiteList(PKG));

        assertEquals(android.graphics.Color.WHITE, ((TextView) activity.findViewById(R.id.stop_button)).getCurrentTextColor());
        tap(activity.findViewById(R.id.stop_button));
        Intent stop = shadow.getNextStartedActivity();
        // Stop opens the system app-details settings page for the package, using a package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, stop.getAction());
        assertEquals("package:" + PKG, stop.getDataString());

        // dark on its grey button (white was 1.9:1)
        assertEquals(0xDE000000, ((TextView) activity.findViewById(R.id.uninstall)).getCurrentTextColor());
        tap(activity.findViewById(R.id.uninstall));
        Intent uninstall = shadow.getNextStartedActivity();
        // Uninstall hands the package to the system uninstaller with ACTION_DELETE.
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + PKG, uninstall.getDataString());

        // With access denied, the request card's button opens UsageAccessDialogActivity.
        tap(activity.findViewById(R.id.permission_request));
        assertEquals(com.qihoo.batterysaverplus.ui.settings.UsageAccessDialogActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
