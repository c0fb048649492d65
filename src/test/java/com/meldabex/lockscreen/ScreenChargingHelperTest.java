package com.meldabex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.meldabex.lockscreen.activity.MobileChargingActivity;
import com.meldabex.lockscreen.fullscreen.FullScreenDetector;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.seltarix.lockscreen.settings.LockScreenSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The lock-screen SDK as the Application inits it (its host is LockScreenSdkImpl); the app's
 * SmartLockManager hears the screen go off while charging, with fast charge switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenChargingHelperTest {
    private Application app;
    private ServiceController<BatteryPlusService> service;

    @Before
    public void setUp() throws Exception {
        app = LockScreenTestState.chargingWithFastChargeOn();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        // the alarm cached by this test's screen-offs is no longer due
        Field alarm = AlarmMatcher.class.getDeclaredField("sAlarmTime");
        alarm.setAccessible(true);
        alarm.setLong(null, -1L);
    }

    @Test
    public void screenOffWhileChargingOpensTheChargingScreenButNotDuringACall() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = nextStartedCharging();
        assertEquals(MobileChargingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra(MobileChargingActivity.EXTRA_FROM, -1));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555");
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedCharging());
    }

    /**
     * Plugged in (heard by the service hub's charging monitor), the screen opens once the
     * full-screen detector's window lies below the status bar. It stays closed in landscape, over
     * a full-screen app (the window at the very top), at screen off with another lock-screen app
     * installed (home and the app last used come back instead), and while an alarm is due.
     */
    @Test
    public void landscapeFullScreenOtherLockAppsAndAlarmsKeepItClosed() throws Exception {
        ChargeManager.instance = null;
        // its samples of earlier tests' hubs (no temperature) would make this one's 'overheated' and show the exam notice
        BatteryTemperatureManager.instance = null;
        // the full-screen detector's window and callbacks of an earlier test's application
        for (Field field : FullScreenDetector.class.getDeclaredFields()) {
            field.setAccessible(true);
            field.set(null, field.getType() == List.class ? new ArrayList<>() : null);
        }
        service = Robolectric.buildService(BatteryPlusService.class).create();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);

        RuntimeEnvironment.setQualifiers("+land");
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows.getViews().isEmpty());
        RuntimeEnvironment.setQualifiers("+port");
        for (int top : new int[] {0, 80}) {
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            shadowOf(Looper.getMainLooper()).idle();
            // the system places the detector's 1x1 window at the top, or below the status bar
            View detector = windows.getViews().get(0);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) detector.getLayoutParams();
            params.y = top;
            wm.updateViewLayout(detector, params);
            shadowOf(Looper.getMainLooper()).idle();
            detector.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            Intent started = nextStartedCharging();
            assertEquals(top == 0 ? -1 : 1, started == null ? -1 : started.getIntExtra(MobileChargingActivity.EXTRA_FROM, -1));
        }

        // another lock-screen app is installed; the user was last in a reader app
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo locker = new PackageInfo();
        locker.packageName = "com.example.locker";
        locker.requestedPermissions = new String[] {Manifest.permission.DISABLE_KEYGUARD};
        locker.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        packages.installPackage(locker);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = packages.addActivityIfNotPresent(new ComponentName("com.example.home", "com.example.home.Launcher"));
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Page");
        packages.addActivityIfNotPresent(reader).exported = true;
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(reader.getPackageName())
                .setClass(reader.getClassName()).setTimeStamp(System.currentTimeMillis() - 5000)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 250 && started.size() < 2; i++) {
            Thread.sleep(20);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(intent.getComponent().getClassName());
            }
        }
        assertEquals(Set.of("com.example.home.Launcher", reader.getClassName()), new HashSet<>(started));

        // an alarm due in a minute
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).setAlarmClock(
                new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 60000, null),
                PendingIntent.getBroadcast(app, 0, new Intent("alarm"), PendingIntent.FLAG_IMMUTABLE));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(200);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The cloud's forced opening of fast charge (switched off, not by the user) turns it on at plug-in. */
    @Test
    public void plugInWithTheCloudsForcedOpeningTurnsFastChargeOn() {
        LockScreenSettings.setFastChargeEnabled(false);
        SharedPref.setBoolean(app, "smartlock_func_switch_is_forced_open", true);
        ChargeManager.instance = null;
        service = Robolectric.buildService(BatteryPlusService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SmartLockManager.getInstance().isFastChargeEnabled());
    }

    private Intent nextStartedCharging() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (MobileChargingActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
