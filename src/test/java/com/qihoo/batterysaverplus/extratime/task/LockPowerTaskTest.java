package com.qihoo.batterysaverplus.extratime.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.AppLockTestSupport;
import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.history.HistoryStore;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.ui.main.TaskDetailActivity;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo360.mobilesafe.share.SharedPref;

import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LockPowerTaskTest {

    /**
     * The task screen enables "screen locked → save power" (as the save tab opens it); the next
     * screen-off runs it: a background app is ended and the run, the time gained and a history
     * entry are stored.
     */
    @Test
    public void enabledLockTaskRunsOnScreenOffAndRecordsTheGain() throws Exception {
        for (Class<?> owner : new Class<?>[]{TaskRepository.class, TaskTrigger.class}) {
            Field field = owner.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        ProcessClearManagerTest.install("com.example.cached");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(ProcessClearManagerTest.process("com.example.cached", 101,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        Intent bind = new Intent(app, BatteryPlusService.class).setAction(ClientInfo.BIND_ACTION);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BatteryPlusService.class),
                Robolectric.buildService(BatteryPlusService.class, bind).create().get().onBind(bind));

        Intent open = new Intent(app, TaskDetailActivity.class)
                .putExtra("conditionCard", CardDataHelper.getInstance().createConditionCard("task_save_lockpower"));
        ActivityController<TaskDetailActivity> detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup();
        AppLockTestSupport.tap(detail.get().findViewById(R.id.button));
        // the screen finished itself; its end leaves the ad bus
        detail.pause().stop().destroy();
        assertTrue(TaskRepository.getInstance().isInMyTasks("task_save_lockpower"));

        // what SmartLockManager does when the screen goes off
        TaskTrigger.getInstance().checkLockPowerTask();
        for (int i = 0; i < 300 && TaskRepository.getInstance().getTask("task_save_lockpower").mRunCount == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
        Task task = TaskRepository.getInstance().getTask("task_save_lockpower");
        assertEquals(1, task.mRunCount);
        String last = SharedPref.getString("sp_name_new_task", "key_task_last_info", "");
        assertTrue(last, last.endsWith("#" + Task.TYPE_POWER_SAVE + "#" + task.mExtended));
        for (int i = 0; i < 100 && HistoryStore.loadRecords(app, 1).isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, HistoryStore.loadRecords(app, 1).size());
        // within 4 hours the next screen-off runs nothing
        assertTrue(!TaskRepository.getInstance().isRunEnabled("task_save_lockpower"));
    }
}
