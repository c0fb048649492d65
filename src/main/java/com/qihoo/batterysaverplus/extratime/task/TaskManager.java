/*
 * Runs the stored battery tasks when the user asks for lock-power, when battery updates arrive and
 * when the charger is plugged in. Each trigger first checks TaskStore's enable and cooldown state.
 * executeTask then binds a ProcessClearManager. Only when its clear completes are the saving time
 * computed, the task record, last-info string, database row and run time saved, a stat reported,
 * and the result handed to TaskStore.runTaskInBackground. The class is a lazily created singleton
 * that takes the application context and LocaleManager at construction.
 */
package com.qihoo.batterysaverplus.extratime.task;

import android.content.Context;
import android.os.BatteryManager;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.db.BatteryDataManager;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryInfoReader;
import com.qihoo.batterysaverplus.powerstats.PowerStatsManager;
import com.qihoo.batterysaverplus.process.ProcessClearManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.List;

public class TaskManager {

    public static TaskManager sInstance = null;

    private final Context mContext;
    private LocaleManager mStringResolver;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized TaskManager getInstance() {
        if (null == sInstance) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    private TaskManager() {
        mContext = BatteryPlusApplication.getContext();
        mStringResolver = LocaleManager.getInstance();
    }

    /**
     * Runs only when TaskStore allows lock-power (not run in the last four hours and not switched
     * off) and the name is in the saved task list. The stat is reported at once, before the
     * asynchronous clear finishes.
     */
    public void runLockPowerTask() {
        // 一键锁电
        if (TaskStore.getInstance().isTaskRunEnabled(TaskStore.TASK_SAVE_LOCKPOWER)) {
            List<String> taskNameList = TaskStore.getInstance().getTaskNameList();
            if ((null != taskNameList) && taskNameList.contains(TaskStore.TASK_SAVE_LOCKPOWER)) {
                executeTask(TaskStore.TASK_SAVE_LOCKPOWER, Task.TYPE_POWER_SAVE);
                TaskStatistics.reportLockPowerEvent(TaskStore.TASK_SAVE_LOCKPOWER);
            }
        }
    }

    public void onBatteryChanged(BatteryInfo info) {
        // Any exception, including one from a null info, is caught here and does not reach the
        // caller.
        try {
            if (info.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                // 电池超温提醒
                if (PowerStatsManager.getInstance().isChargingTaskEnabled()) {
                    if (TaskStore.getInstance().isTaskRunEnabled(TaskStore.TASK_CHARGE_COOLING)) {
                        // Cooling runs only while charging, when charging tasks are on, when the
                        // task passes TaskStore's cooldown and enable flag, and when the reader
                        // judges the temperature abnormal.
                        if (BatteryInfoReader.getInstance().isAbnormalDrain(info.mTemperature)) {
                            // The run time is stamped before the clear starts, so a battery update
                            // that arrives before onClearComplete already sees the cooldown and
                            // does not start a second clear.
                            saveRunTime(TaskStore.TASK_CHARGE_COOLING);
                            executeTask(TaskStore.TASK_CHARGE_COOLING, Task.TYPE_POWER_CHARGING);
                            PowerStatsManager.getInstance().onCoolingTaskExecuted();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void onChargingChanged(boolean isPlugged) {
        try {
            // Charge-power has no cooldown check, so every plug event starts a clear while
            // charging tasks are enabled.
            if (isPlugged && PowerStatsManager.getInstance().isChargingTaskEnabled()) {
                // 插电提醒
                executeTask(TaskStore.TASK_CHARGE_POWER, Task.TYPE_POWER_CHARGING);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The work happens in the clear callback after bind. The task is recorded and reported only
     * once onClearComplete fires.
     */
    private void executeTask(final String name, final int type) {
        ProcessClearManager clearClient = new ProcessClearManager(mContext);
        clearClient.setListener(new ProcessClearManager.ClearListener() {

            @Override
            public void onClearComplete(int clearCount, int memory) {
                // Freed memory becomes a saving time. The raw value is always what gets recorded.
                // For charging tasks, the value passed on is getMinTaskTime of it instead.
                int savingTime = BatteryCapacity.getInstance().getMemoryBoostTime(memory);
                saveTaskRecord(name, type, savingTime);
                int duration = savingTime;
                // Only power-save tasks take the confirm-toast path; TaskStore.notifyUser decides
                // whether the toast actually shows.
                if (type == Task.TYPE_POWER_SAVE) {
                    TaskStore.getInstance().notifyUser(
                            TaskStore.NOTIFY_TYPE_CONFIRM, name, mStringResolver.getString(R.string.rk));
                } else {
                    duration = BatteryCapacity.getInstance().getMinTaskTime(duration);
                }
                reportTaskEvent(name);
                TaskStore.getInstance().runTaskInBackground(name, duration);
            }

            @Override
            public void onClearFinished() {
            }
        });
        // Nothing after connect waits for the result, so executeTask returns before any record has
        // been written.
        clearClient.connect();
    }

    /**
     * The run time is written last; that write also restarts the four-hour cooldown that
     * isTaskRunEnabled checks.
     */
    private void saveTaskRecord(String taskName, int taskType, int savingTime) {
        addTaskRecord(taskName, taskType, savingTime);
        saveLastTaskInfo(taskType, savingTime);
        saveTaskLog(taskName, taskType, savingTime);
        // 保存执行时间
        saveRunTime(taskName);
    }

    private void saveRunTime(String taskName) {
        TaskStore.getInstance().setRunTime(taskName, System.currentTimeMillis());
    }

    private void saveTaskLog(String taskName, int type, long savingTime) {
        long date = System.currentTimeMillis();
        BatteryDataManager.getInstance(mContext).insertTaskRecord(taskName, type, date, savingTime);
    }

    private void saveLastTaskInfo(int type, int savingValue) {
        // Stored as current millis, type and saving value joined by '#'; a saving of 35 ends the
        // string with "#35".
        SharedPref.putString(TaskStore.NEW_TASK, "key_task_last_info",
                System.currentTimeMillis() + "#" + type + "#" + savingValue);
    }

    private void addTaskRecord(String taskName, int type, int savingTime) {
        // Builds a one-run delta. updateTask merges it with any stored record through
        // Task.mergeTask, or saves it as is when none exists.
        Task task = new Task();
        task.mName = taskName;
        task.mRunCount = 1;
        task.mType = type;
        task.mExtended = savingTime;
        TaskStore.getInstance().updateTask(task);
    }

    private void reportTaskEvent(String name) {
        // Only the lock-power and cooling tasks send an event here; charge-power sends none.
        if (TaskStore.TASK_SAVE_LOCKPOWER.equals(name)) {
            StatsReporter.report(22012);
        } else if (TaskStore.TASK_CHARGE_COOLING.equals(name)) {
            StatsReporter.report(22016);
        }
    }

}
