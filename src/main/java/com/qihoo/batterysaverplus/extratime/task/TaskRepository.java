/*
 * Keeps the active tasks in SharedPref file "sp_name_new_task": a ';;'-joined name list under
 * "key_extratime_mytask_list", plus one serialized Task stored under each name. Activation appends
 * to the list, saves the record and broadcasts "action_of_task_add"; removal undoes both and
 * broadcasts "action_of_task_remove". The same file holds per-task notify, run-enabled and
 * last-run values, plus two toast timestamps. These gate runs and toasts within a four-hour
 * window.
 */
package com.qihoo.batterysaverplus.extratime.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.history.HistoryStore;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.ui.SmartModeUtils;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  任务增删改查
 */
public class TaskRepository {

    public static TaskRepository instance;
    /**
     * The predefined task names. getUnfinishedTasks offers whichever of these are not yet active.
     */
    public static String[] LOCKPOWER_TASKS = {"task_save_lockpower"};
    public static String[] CHARGE_TASKS = {"task_charge_power", "task_charge_cooling"};
    private final Context context;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized TaskRepository getInstance() {
        if(instance == null) {
            instance = new TaskRepository();
        }
        return instance;
    }

    private TaskRepository() {
        context = BatteryPlusApplication.getAppContext();
    }

    /**
     * Returns fresh, unsaved Task templates holding only a name and type, one for each predefined
     * name missing from the active list. When no list is stored, all three are returned.
     */
    public List<Task> getUnfinishedTasks() {
        System.currentTimeMillis();
        List<Task> allTasks = new ArrayList<>();
        List<String> myTasks = getMyTaskNames();
        for(String task : LOCKPOWER_TASKS) {
            if(myTasks == null || !myTasks.contains(task)) {
                Task taskObject = new Task();
                taskObject.mName = task;
                taskObject.mType = Task.TYPE_POWER_SAVE;
                allTasks.add(taskObject);
            }
        }
        for(String task : CHARGE_TASKS) {
            if(myTasks == null || !myTasks.contains(task)) {
                Task taskObject = new Task();
                taskObject.mName = task;
                taskObject.mType = Task.TYPE_POWER_CHARGING;
                allTasks.add(taskObject);
            }
        }
        return allTasks;
    }

    public boolean isInMyTasks(final String taskName) {
        List<String> myTasks = getInstance().getMyTaskNames();
        return myTasks != null && myTasks.size() != 0 && myTasks.contains(taskName);
    }

    /**
     * An inactive name resolves to a template, or to null if it is not predefined. An active name
     * is loaded from storage, which gives null when no record exists.
     */
    public Task getTask(String taskName) {
        Task task = null;
        if(!isInMyTasks(taskName)) {
            List<Task> allTasks = getUnfinishedTasks();
            if(allTasks == null || allTasks.isEmpty()) {
                return null;
            }
            for(int i = 0; i< allTasks.size(); i++) {
                Task taskTmp = allTasks.get(i);
                if(taskTmp.mName.equals(taskName)) {
                    task = taskTmp;
                    break;
                }
            }
        } else {
            task = loadTask(taskName);
        }
        return task;
    }

    /**
     * Returns null if the list was never written. The result is a fixed-size Arrays.asList view.
     * After the last name is removed, the stored "" splits into a one-element list holding "".
     */
    public List<String> getMyTaskNames() {
        final String taskNames = SharedPref.getString(
                "sp_name_new_task", "key_extratime_mytask_list",
                null);
        if (taskNames == null) {
            return null;
        }
        final String taskNamesArray[] = taskNames.split(Task.SPLITER);
        if (taskNamesArray != null) {
            return Arrays.asList(taskNamesArray);
        }
        return null;
    }

    /**
     * The fresh run is mergeTask's current side and the stored record its server side, so counters
     * accumulate while name, type and activation data stay as stored. With no stored record, the
     * task is saved as given.
     */
    public void mergeAndSave(Task task) {
        Task oldTask = loadTask(task.mName);
        Task updateTask;
        if(oldTask != null) {
            updateTask = Task.mergeTask(task, oldTask);
        } else {
            updateTask = task;
        }
        persistTask(updateTask);
    }

    /**
     * Order: stamp the activation time, enable fast charge if needed, add the name to the list,
     * save the record, then broadcast so listeners find the stored state.
     */
    public void activateTask(Task task) {
        if(task == null) {
            return;
        }
        task.mActivatedDate = System.currentTimeMillis();
        applyPowerAlert(task.mName);
        appendToTaskList(task.mName);
        persistTask(task);
        context.sendBroadcast(new Intent("action_of_task_add"));
    }

    /**
     * Same steps as activateTask, on the task from getTask; for an already active task, the stored
     * record's activation date is overwritten. Unknown names are ignored.
     */
    public void activateTaskByName(String taskName) {
        if(taskName == null) {
            return;
        }
        TaskRepository taskRepository = TaskRepository.getInstance();
        Task task = taskRepository.getTask(taskName);
        if(task == null) {
            return;
        }
        task.mActivatedDate = System.currentTimeMillis();
        applyPowerAlert(taskName);
        appendToTaskList(taskName);
        persistTask(task);
        context.sendBroadcast(new Intent("action_of_task_add"));
    }

    /**
     * Acts only for "task_charge_power", and only when fast charge is off; it only ever turns fast
     * charge on.
     */
    private void applyPowerAlert(String taskName) {
        String[] taskKeys = new String[]{
                "task_charge_power"};
        for (String key : taskKeys) {
            if (TextUtils.equals(key, taskName)) {
                if (!SmartLockManager.getInstance().isFastChargeEnabled()) {
                    if (key.equals("task_charge_power")) {
                        SmartLockManager.getInstance().setFastChargeEnabled(true, 1, true);
                    } else {
                        SmartLockManager.getInstance().setFastChargeEnabled(true, 3, true);
                    }
                }
                break;
            }
        }
    }

    /**
     * Resets the run-enabled flag to true before dropping the name and its record. The notify flag
     * and last-run time stay stored.
     */
    public void removeTask(String taskName) {
        if(taskName == null) {
            return;
        }
        TaskRepository taskRepository = TaskRepository.getInstance();
        taskRepository.setRunEnabled(taskName, true);
        removeFromTaskList(taskName);
        removeTaskRecord(taskName);
        context.sendBroadcast(new Intent("action_of_task_remove"));
    }

    /**
     * True if the power-save task is active, ModeManager has an active key, or the time or power
     * smart mode is open. Charging tasks are not counted.
     */
    public boolean hasActiveTasks() {
        List<String> myTasks = getInstance().getMyTaskNames();
        if (myTasks != null) {
            for (String task : LOCKPOWER_TASKS) {
                if (myTasks.contains(task)) {
                    return true;
                }
            }
        }
        if (!TextUtils.isEmpty(ModeManager.getInstance(context).getActiveKey())) {
            return true;
        }
        return SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME)
                || SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER);
    }

    public boolean hasChargeTask() {
        List<String> myTasks = getInstance().getMyTaskNames();
        if (myTasks != null) {
            for (String task : CHARGE_TASKS) {
                if (myTasks.contains(task)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only "task_save_lockpower" produces a history entry, labelled with the extended time
     * formatted by NumberUtils.formatTime. The append runs on a new thread, so the caller does not
     * wait on HistoryStore.
     */
    public void recordHistory(String taskKey, int extendMemory) {
        final String taskName;
        final int historyType;
        final int actionId;
        if("task_save_lockpower".equals(taskKey)) {
            taskName = NumberUtils.formatTime(extendMemory);
            actionId = 2;
            historyType = 1;
        } else {
            taskName = null;
            actionId = -1;
            historyType = -1;
        }
        if(actionId == -1 || historyType == -1) {
            return;
        }
        final String content = taskName;
        final int timeLen = extendMemory;
        new Thread() {
            @Override
            public void run() {
                HistoryStore.appendRecord(context, historyType, actionId, new String[]{content}, timeLen);
            }
        }.start();
    }

    private void saveToastTime() {
        SharedPref.putLong("sp_name_new_task",
                "key_toast_save", System.currentTimeMillis());
    }

    /**
     * Always true for "task_save_lockpower". Other names are suppressed while the last save-type
     * toast is under 4 hours old (14,400,000 ms). The timestamp is shared by all save-type tasks
     * and defaults to 0, so the first toast passes.
     */
    private boolean isSaveToastSuppressed(String taskName) {
        if("task_save_lockpower".equals(taskName)){
            return true;
        }
        final long now = System.currentTimeMillis();
        final long lastShowTime = SharedPref.getLong(
                "sp_name_new_task", "key_toast_save", 0L);
        return now - lastShowTime < 4 * 60 * 60 * 1000;
    }

    private void saveChargeToastTime() {
        SharedPref.putLong("sp_name_new_task",
                "key_toast_charge", System.currentTimeMillis());
    }

    /**
     * Same rule with its own timestamp key; "task_charge_power" is always suppressed.
     */
    private boolean isChargeToastSuppressed(String taskName) {
        if("task_charge_power".equals(taskName)){
            return true;
        }
        final long now = System.currentTimeMillis();
        final long lastShowTime = SharedPref.getLong(
                "sp_name_new_task", "key_toast_charge", 0L);
        return now - lastShowTime < 4 * 60 * 60 * 1000;
    }

    /**
     * The timestamp is written after showing, which starts the next four-hour window. Type values
     * other than the two handled do nothing.
     */
    public void showToast(int type, String taskName, String msg) {
        if(type == Task.TYPE_POWER_SAVE) {
            if(isSaveToastSuppressed(taskName)) {
                return;
            }
            LocaleToast.getInstance().show(msg);
            saveToastTime();
        } else if(Task.TYPE_POWER_CHARGING == type) {
            if(isChargeToastSuppressed(taskName)) {
                return;
            }
            LocaleToast.getInstance().show(msg);
            saveChargeToastTime();
        }
    }

    public void setNotifyEnabled(String taskName, boolean enabled) {
        SharedPref.putBoolean("sp_name_new_task", "key_notify_" + taskName, enabled);
    }

    public boolean isNotifyEnabled(String taskName) {
        // Defaults to enabled when never set.
        return SharedPref.getBoolean("sp_name_new_task", "key_notify_" + taskName, true);
    }

    public void setRunEnabled(String taskName, boolean enabled) {
        SharedPref.putBoolean("sp_name_new_task", "key_task_run_enable_" + taskName, enabled);
    }

    /**
     * For the power-save and charge-cooling tasks, a run in the last 4 hours overrides the stored
     * flag. For example, a run 3 hours ago gives false; 5 hours ago falls through to the flag,
     * which defaults to true.
     */
    public boolean isRunEnabled(String taskName) {
        if("task_save_lockpower".equals(taskName)
                || "task_charge_cooling".equals(taskName)) {
            if(isRecentlyRun(taskName)) {
                return false;
            }
        }
        return SharedPref.getBoolean("sp_name_new_task", "key_task_run_enable_" + taskName, true);
    }

    public void saveRunTime(String taskName, long time) {
        SharedPref.putLong("sp_name_new_task", "key_task_run_time_" + taskName, time);
    }

    private long getRunTime(String taskName) {
        return SharedPref.getLong("sp_name_new_task", "key_task_run_time_" + taskName, 0L);
    }

    private boolean isRecentlyRun(String taskName) {
        long lastRunTime = getRunTime(taskName);
        return System.currentTimeMillis() - lastRunTime < 4 * 60 * 60 * 1000;
    }

    /**
     * Recomputes mActivatedDays as elapsed days, with any partial day rounded up: 25 hours gives 1
     * day plus a remainder, so 2, and exactly 48 hours gives 2. Math.abs keeps the count positive
     * if the stored date is ahead of the clock.
     */
    private Task loadTask(String taskName) {
        final String taskInfo = SharedPref.getString("sp_name_new_task",
                taskName, "");
        if (!TextUtils.isEmpty(taskInfo)) {
            Task updateTask = Task.parseFromString(taskInfo);
            long nowTimes = Math.abs(System.currentTimeMillis()
                    - updateTask.mActivatedDate);
            int days = (int) (nowTimes / (24 * 60 * 60 * 1000));
            updateTask.mActivatedDays = nowTimes % (24 * 60 * 60 * 1000) > 0 ? (days +1) : days;
            return updateTask;
        }
        return null;
    }

    private void removeTaskRecord(String taskName) {
        if (!TextUtils.isEmpty(taskName)) {
            SharedPref.remove("sp_name_new_task", taskName);
        }
    }

    /**
     * Adds the name after ";;", or alone when the list is empty: "" then "a" then "b" gives
     * "a;;b". It does not check for an existing entry, so adding a name twice lists it twice.
     */
    private void appendToTaskList(String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            return;
        }
        String taskNames = SharedPref.getString("sp_name_new_task",
                "key_extratime_mytask_list", new String(""));
        SharedPref.putString("sp_name_new_task",
                "key_extratime_mytask_list",
                taskNames.length() != 0 ? taskNames + Task.SPLITER + taskName : taskName);
    }

    /**
     * The task name is also the SharedPref key. Nothing is written for a null task or an empty
     * name.
     */
    private void persistTask(Task task) {
        if(task == null) {
            return;
        }
        String updateTaskStr = task.makeString();
        if (TextUtils.isEmpty(task.mName)) {
            return;
        }

        SharedPref.putString("sp_name_new_task", task.mName, updateTaskStr);
    }

    /**
     * Rebuilds the list without every entry equal to the name, and writes it only if one was
     * found; "a;;b;;c" minus "b" becomes "a;;c". Returns whether anything was removed.
     */
    private boolean removeFromTaskList(String taskName) {
        List<String> taskNames = getMyTaskNames();
        boolean result = false;
        StringBuilder builder = new StringBuilder("");
        for (String item : taskNames) {
            if(item.equals(taskName)) {
                result = true;
                continue;
            }
            if (builder.toString().length() == 0) {
                builder.append(item);
            } else {
                builder.append(Task.SPLITER);
                builder.append(item);
            }
        }
        if(result) {
            SharedPref.putString("sp_name_new_task",
                    "key_extratime_mytask_list", builder.toString());
        }
        return result;
    }

}
