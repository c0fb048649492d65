/*
 * Runs the predefined tasks when their conditions hold: an external power-save check, battery
 * updates while charging for cooling, and plug-in for charge-power. Each run starts a process
 * clear. On completion, the freed size becomes extended time, which is merged into the stored
 * task, stamped as the last run, reported and added to history.
 */
package com.qihoo.batterysaverplus.extratime.task;

import android.content.Context;
import android.os.BatteryManager;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.process.ProcessClearManager;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.List;

public class TaskTrigger {

    public static TaskTrigger instance;
    private final Context context;
    private LocaleManager localeManager;

    public static synchronized TaskTrigger getInstance() {
        if (instance == null) {
            instance = new TaskTrigger();
        }
        return instance;
    }

    private TaskTrigger() {
        context = BatteryPlusApplication.getAppContext();
        localeManager = LocaleManager.getInstance();
    }

    /**
     * Runs only when the recent-run rule allows it and the task is in the active list. reportTask
     * is called right after runTask returns, apart from the clear's callback.
     */
    public void checkLockPowerTask() {
        if(!TaskRepository.getInstance().isRunEnabled("task_save_lockpower")) {
            return;
        }
        List<String> myTasks = TaskRepository.getInstance().getMyTaskNames();
        if (myTasks != null && myTasks.contains("task_save_lockpower")) {
            runTask("task_save_lockpower", Task.TYPE_POWER_SAVE);
            TaskReporter.reportTask("task_save_lockpower");
        }
    }

    /**
     * Charging status, maintain mode and isRunEnabled must all pass before the temperature check.
     * Any exception is swallowed, so a failure just skips this update.
     */
    public void onBatteryChanged(BatteryInfo info) {
        try {
            if(info.mChargingStatus!=BatteryManager.BATTERY_STATUS_CHARGING) {
                return;
            }
            if(!ChargeManager.getInstance().isMaintain()) {
                return;
            }
            if(!TaskRepository.getInstance().isRunEnabled("task_charge_cooling")) {
                return;
            }
            if(BatteryTemperatureManager.getInstance().isOverheated(info)) {
                // Stamped before the clear starts, so further updates within 4 hours fail
                // isRunEnabled.
                updateRunTime("task_charge_cooling");
                runTask("task_charge_cooling", Task.TYPE_POWER_CHARGING);
                ChargeManager.getInstance().onCoolFinished();
            }
        }
        catch (Exception e) {}
    }

    /**
     * Charge-power has no recent-run or active-list check, so it runs on every entry into charging
     * while maintain mode is on.
     */
    public void onChargeStateChanged(boolean intoCharge) {
        if(!intoCharge){
            return;
        }
        try {
            if(!ChargeManager.getInstance().isMaintain()) {
                return;
            }
            runTask("task_charge_power", Task.TYPE_POWER_CHARGING);
        } catch (Exception e) {}
    }

    /**
     * Charging runs get getMinTaskTime only after recordTask, so the stored total keeps the raw
     * value while recordHistory gets the adjusted one.
     */
    private void runTask(final String name, final int type) {
        ProcessClearManager cm = new ProcessClearManager(context);
        cm.setListener(new ProcessClearManager.ClearListener() {
            @Override
            public void onClearComplete(int i, int clearSize) {
                int extended = BatteryCapacity.getInstance().getMemoryBoostTime(clearSize);
                recordTask(name, type, extended);
                if (type == Task.TYPE_POWER_SAVE) {
                    TaskRepository.getInstance().showToast(Task.TYPE_POWER_SAVE, name, localeManager.getString(R.string.toast_if_then_power_tips));
                } else {
                    extended = BatteryCapacity.getInstance().getMinTaskTime(extended);
                }
                reportTaskStat(name);
                TaskRepository.getInstance().recordHistory(name, extended);
            }

            @Override
            public void onClearFinished() {
            }
        });
        cm.connect();
    }

    /**
     * Order: merge the run into storage, save the summary, then stamp the run time read by
     * isRunEnabled.
     */
    private void recordTask(final String name, final int type, final int extendTime) {
        saveTask(name, type, extendTime);
        saveLastTaskInfo(type, extendTime);
        updateRunTime(name);
    }

    private void updateRunTime(String name) {
        TaskRepository.getInstance().saveRunTime(name, System.currentTimeMillis());
    }

    private void saveLastTaskInfo(int type, int extendTime) {
        // Format is time#type#extended; a save-type run extending 30 gives "<millis>#0#30".
        SharedPref.putString("sp_name_new_task",
                "key_task_last_info", System.currentTimeMillis() + "#" + type+ "#" + extendTime);
    }

    /**
     * Contributes one run and its extended time. Without a stored record, the task is saved with
     * activation date 0.
     */
    private void saveTask(String name, int type, int extendTime) {
        Task task = new Task();
        task.mName = name;
        task.mRunCount = 1;
        task.mType = type;
        task.mExtended = extendTime;
        TaskRepository.getInstance().mergeAndSave(task);
    }

    /**
     * Charge-power runs report nothing here.
     */
    private void reportTaskStat(String name) {
        if("task_save_lockpower".equals(name)) {
            StatsReporter.reportEvent(22012);
        } else if("task_charge_cooling".equals(name)) {
            StatsReporter.reportEvent(22016);
        }
    }

}
