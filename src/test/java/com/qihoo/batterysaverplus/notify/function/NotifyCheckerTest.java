package com.qihoo.batterysaverplus.notify.function;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.security.ipc.InternalServiceControl;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotifyCheckerTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static void set(Object owner, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Midday in the default zone, fresh notice singletons, memory 80 % used, installed a week ago. */
    private static Application midday() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the notices are only shown from 9:00 to 22:00: look at a zone where it is midday now
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
        // the platform's own "today" (DateUtils) runs on the test clock: bring it to now
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        set(null, NotifyChecker.class, "sInstance", null);
        set(null, NotifyManager.class, "sInstance", null);
        set(null, BatteryCapacity.class, "instance", null);
        set(NotifyRulesManager.getInstance, NotifyRulesManager.class, "context", app);
        SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 7 * 86400000L);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L << 20;
        memory.availMem = 800L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return app;
    }

    /**
     * At midday, a week after install, with the battery at 30 % and memory 80 % used, the battery
     * check posts the low-power notice once; the day's quota for such notices stops a second one.
     */
    @Test
    public void lowPowerNoticeIsPostedOncePerDay() throws Exception {
        Application app = midday();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(battery);
        BatteryInfo info = BatteryTemperatureManager.getInstance().getBatteryInfo(battery);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // as ChargingMonitor hands on a battery sample
        NotifyChecker.getInstance().checkBatteryInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(manager).getNotification(NotifyManager.ID_LOW_POWER));

        manager.cancelAll();
        NotifyChecker.getInstance().checkBatteryInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(NotifyManager.ID_LOW_POWER));
    }

    /**
     * BatteryNoticeFunction, built as the service hub builds it, posts the heavy-usage notice 3
     * minutes after the screen goes off at 20 % battery and 80 % memory; a new install holds it, and
     * so does the 12-hour spacing after one was shown.
     */
    @Test
    public void heavyUsageNoticeFollowsInstallAgeAndSpacing() throws Exception {
        Application app = midday();
        SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 3600000L);
        SharedPref.setLong(app, "sp_key_enter_result_time", System.currentTimeMillis());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        BatteryInfo info = new BatteryInfo();
        info.mLevel = 20;
        info.mChargingStatus = BatteryManager.BATTERY_STATUS_DISCHARGING;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new BatteryNoticeFunction(app, new InternalServiceControl.Service(app)).updateBatteryInfo(info);

        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.MINUTES);
        assertNull(shadowOf(manager).getNotification(NotifyManager.ID_HEAVY_USAGE));

        SharedPref.setLong(app, "key_new_user_install_time", System.currentTimeMillis() - 7 * 86400000L);
        shadowOf(Looper.getMainLooper()).idleFor(15 + 180, TimeUnit.SECONDS);
        assertNotNull(shadowOf(manager).getNotification(NotifyManager.ID_HEAVY_USAGE));

        manager.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.MINUTES);
        assertNull(shadowOf(manager).getNotification(NotifyManager.ID_HEAVY_USAGE));
    }
}
