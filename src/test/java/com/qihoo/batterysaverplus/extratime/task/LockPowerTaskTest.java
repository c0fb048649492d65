package com.qihoo.batterysaverplus.extratime.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.AppLockTestSupport;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.history.HistoryStore;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.ui.main.TaskDetailActivity;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.seltarix.lockscreen.settings.LockScreenSettings;

import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LockPowerTaskTest {

    /**
     * Fresh task singletons; a background app that a clean can end; the service hub bound, as
     * the one-tap clean binds it.
     */
    private static ActivityManager freshTasks(Application app) throws Exception {
        for (Class<?> owner : new Class<?>[]{TaskRepository.class, TaskTrigger.class}) {
            Field field = owner.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ActivityManager am = ProcessClearManagerTest.runCachedApp();
        ProcessClearManagerTest.bindServiceHub();
        return am;
    }

    /** Opens a task's screen as its card does and taps its enable (or disable) button. */
    private static void tapTaskButton(Application app, String task) throws Exception {
        Thread.sleep(650); // ClickThrottle drops a tap within 600 ms of the last one
        Intent open = new Intent(app, TaskDetailActivity.class)
                .putExtra("conditionCard", CardDataHelper.getInstance().createConditionCard(task));
        ActivityController<TaskDetailActivity> detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup();
        AppLockTestSupport.tap(detail.get().findViewById(R.id.button));
        // the screen finished itself; its end leaves the ad bus
        detail.pause().stop().destroy();
    }

    /**
     * The task screen enables "screen locked → save power" (as the save tab opens it); the next
     * screen-off runs it: a background app is ended and the run, the time gained and a history
     * entry are stored.
     */
    @Test
    public void enabledLockTaskRunsOnScreenOffAndRecordsTheGain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = freshTasks(app);

        tapTaskButton(app, "task_save_lockpower");
        assertTrue(TaskRepository.getInstance().isInMyTasks("task_save_lockpower"));

        // what SmartLockManager does when the screen goes off
        TaskTrigger.getInstance().checkLockPowerTask();
        for (int i = 0; i < 1500 && TaskRepository.getInstance().getTask("task_save_lockpower").mRunCount == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
        Task task = TaskRepository.getInstance().getTask("task_save_lockpower");
        assertEquals(1, task.mRunCount);
        String last = SharedPref.getString("sp_name_new_task", "key_task_last_info", "");
        assertTrue(last, last.endsWith("#" + Task.TYPE_POWER_SAVE + "#" + task.mExtended));
        for (int i = 0; i < 1500 && HistoryStore.loadRecords(app, 1).isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, HistoryStore.loadRecords(app, 1).size());
        // the history row says what the entry holds: the time gained
        org.json.JSONObject record = new org.json.JSONObject(HistoryStore.loadRecords(app, 1).get(0));
        assertEquals("Apps stopped after the screen locked, battery life +" + com.qihoo360.mobilesafe.util.NumberUtils.formatTime((int) task.mExtended),
                HistoryStore.getDescriptionForType(2, record.getJSONArray("param")));
        // within 4 hours the next screen-off runs nothing
        assertTrue(!TaskRepository.getInstance().isRunEnabled("task_save_lockpower"));
    }

    /**
     * "Charging → fast charge" turns fast charge on when enabled; with the charge tab's
     * protection on, plugging in runs it and an overheated charge runs "charging → cool" (a
     * cooling counted), each ending the background app; the cooling task's screen
     * then disables it.
     */
    @Test
    public void chargeTasksRunOnPluggingInAndOverheating() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = freshTasks(app);
        // made by another test on an earlier application, they would read its settings
        ChargeManager.instance = null;
        BatteryTemperatureManager.instance = null;
        // the switch is held in memory for the process: set off here, put back as found at the end
        boolean found = LockScreenSettings.isFastChargeEnabled();
        LockScreenSettings.setFastChargeEnabled(false);
        assertFalse(SmartLockManager.getInstance().isFastChargeEnabled());
        tapTaskButton(app, "task_charge_power");
        assertTrue(SmartLockManager.getInstance().isFastChargeEnabled());
        tapTaskButton(app, "task_charge_cooling");
        assertTrue(TaskRepository.getInstance().isInMyTasks("task_charge_cooling"));

        ChargeManager.getInstance().setMaintain(true, 0);
        // four earlier samples averaged 30 degrees
        SharedPref.putInt(app, "key_temperature_save_times", 4);
        SharedPref.putFloat(app, "key_temperature_save_totalvalues", 120f);
        BatteryInfo hot = new BatteryInfo();
        hot.mChargingStatus = BatteryManager.BATTERY_STATUS_CHARGING;
        hot.mTemperature = 45;
        // what ChargingMonitor hands on when power is connected, then with a battery sample
        TaskTrigger.getInstance().onChargeStateChanged(true);
        for (int i = 0; i < 1500 && TaskRepository.getInstance().getTask("task_charge_power").mRunCount == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, TaskRepository.getInstance().getTask("task_charge_power").mRunCount);
        // the sample comes after the clear's protection period (a clear within it reports no counts)
        SharedPref.putLong(app, AppConfig.KEY_LAST_PROTECT_TIME, 0L);
        TaskTrigger.getInstance().onBatteryChanged(hot);
        for (int i = 0; i < 1500 && TaskRepository.getInstance().getTask("task_charge_cooling").mRunCount == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, TaskRepository.getInstance().getTask("task_charge_cooling").mRunCount);
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
        assertEquals(1, SharedPref.getInt(app, "key_charge_coolcount_total", 0));

        tapTaskButton(app, "task_charge_cooling");
        assertFalse(TaskRepository.getInstance().isInMyTasks("task_charge_cooling"));
        LockScreenSettings.setFastChargeEnabled(found);
    }
}
