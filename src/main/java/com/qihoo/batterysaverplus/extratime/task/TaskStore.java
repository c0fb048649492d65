/*
 * Persists the user's chosen tasks and their state in the SharedPref file NEW_TASK. That state is
 * a name list joined by SPLITER, one serialized Task stored under each name, and prefixed keys for
 * last run time, enable flag, notify flag and the two toast times. Adding or activating a task
 * stamps its activation time, may turn on fast charge, appends the name, saves the record and
 * broadcasts ACTION_OF_TASK_ADD; removal resets the enable flag, drops the name and record, and
 * broadcasts ACTION_OF_TASK_REMOVE. TaskManager reads isTaskRunEnabled, which combines a four-hour
 * cooldown for lock-power and cooling with the stored flag. A lazily created singleton holds the
 * application context.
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
import com.qihoo360.mobilesafe.util.AppVersionUtil;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskStore {

    public static final String NEW_TASK = "sp_name_new_task";
    private static final String KEY_MYTASK_LIST = "key_extratime_mytask_list";
    private static final String KEY_TASK_RUN_TIME = "key_task_run_time_";
    private static final String KEY_TASK_ENABLE = "key_task_run_enable_";
    private static final String KEY_TASK_NOTIFY = "key_notify_";
    private static final String KEY_TOAST_SAVE = "key_toast_save";
    private static final String KEY_TOAST_CHARGE = "key_toast_charge";
    private static final String ACTION_OF_TASK_ADD = "action_of_task_add";
    private static final String ACTION_OF_TASK_REMOVE = "action_of_task_remove";
    /**
     * One day and four hours in milliseconds; the four-hour span is the cooldown for both runs and
     * toasts.
     */
    private static final long TIME_ONE_DAY = 86400000L;
    private static final long TIME_FOUR_HOUR = 14400000L;
    // 一键锁电
    public static final String TASK_SAVE_LOCKPOWER = "task_save_lockpower";
    // 充电加速
    public static final String TASK_CHARGE_POWER = "task_charge_power";
    // 充电降温
    public static final String TASK_CHARGE_COOLING = "task_charge_cooling";

    public static final int NOTIFY_TYPE_CONFIRM = 0;
    private static final int NOTIFY_TYPE_CHARGE = 1;

    /**
     * The known task names by type. getTaskList offers whichever of them are not yet in the saved
     * list.
     */
    public static String[] sLockPowerTasks = new String[] {
            TASK_SAVE_LOCKPOWER
    };

    public static String[] sChargeTasks = new String[] {
            TASK_CHARGE_POWER,
            TASK_CHARGE_COOLING
    };

    public static TaskStore sInstance = null;

    private final Context mContext;

    public static synchronized TaskStore getInstance() {
        if (null == sInstance) {
            sInstance = new TaskStore();
        }
        return sInstance;
    }

    private TaskStore() {
        mContext = BatteryPlusApplication.getContext();
    }

    public List<Task> getTaskList() {
        // Returns a fresh, unsaved Task for each known name missing from the saved list,
        // lock-power first; with no saved list, every name in both arrays is returned.
        List<Task> taskList = new ArrayList<Task>();
        long now = System.currentTimeMillis();
        List<String> curTaskList = getTaskNameList();
        for (String lpTaskId : sLockPowerTasks) {
            if ((null == curTaskList) || (!curTaskList.contains(lpTaskId))) {
                Task task = new Task();
                task.mName = lpTaskId;
                task.mType = Task.TYPE_POWER_SAVE;
                taskList.add(task);
            }
        }
        for (String chTaskId : sChargeTasks) {
            if ((null == curTaskList) || (!curTaskList.contains(chTaskId))) {
                Task task = new Task();
                task.mName = chTaskId;
                task.mType = Task.TYPE_POWER_CHARGING;
                taskList.add(task);
            }
        }
        return taskList;
    }

    public boolean isTaskAdded(String taskName) {
        List<String> taskList = getInstance().getTaskNameList();
        return ((null != taskList) && (0 != taskList.size()) && (taskList.contains(taskName)));
    }

    public Task getTask(String taskName) {
        // A listed name is loaded from storage with mActivatedDays filled in, and is null if its
        // record is missing. An unlisted name returns the blank candidate from getTaskList, or
        // null if the name is not known.
        Task task = null;
        if (isTaskAdded(taskName)) {
            task = loadTask(taskName);
        } else {
            List<Task> taskList = getTaskList();
            if (null != taskList && !taskList.isEmpty()) {
                for (int i = 0; i < taskList.size(); i++) {
                    task = taskList.get(i);
                    if (task.mName.equals(taskName)) {
                        return task;
                    }
                }
            }
            task = null;
        }
        return task;
    }

    public List<String> getTaskNameList() {
        // Returns null when no list was ever saved. Otherwise it returns a fixed-size
        // Arrays.asList view that callers cannot add to or remove from. split treats Task.SPLITER
        // as a regular expression, and an empty saved string yields a one-element list holding "".
        List<String> list = null;
        String mytaskcache = SharedPref.getString(NEW_TASK, KEY_MYTASK_LIST, null);
        if (mytaskcache != null) {
            String[] taskArray = mytaskcache.split(Task.SPLITER);
            if (taskArray != null) {
                list = Arrays.asList(taskArray);
            }
        }
        return list;
    }

    public void updateTask(Task task) {
        // The stored record is merged with the incoming one; if there is none, the incoming task
        // is saved as is.
        Task old = loadTask(task.mName);
        Task current = task;
        if (null != old) {
            current = Task.mergeTask(task, old);
        }
        saveTask(current);
    }

    public void addTask(Task task) {
        // The list is not checked first, so adding a name that is already listed appends it a
        // second time.
        if (null != task) {
            task.mActivatedDate = System.currentTimeMillis();

            applyTaskLock(task.mName);

            appendToTaskList(task.mName);
            saveTask(task);
            mContext.sendBroadcast(new Intent(ACTION_OF_TASK_ADD));
        }
    }

    public void activateTask(String taskName) {
        if (taskName != null) {
            // Same steps as addTask, but for the stored record or blank candidate found by name;
            // an unknown name does nothing.
            Task newTask = getInstance().getTask(taskName);
            if (null != newTask) {
                newTask.mActivatedDate = System.currentTimeMillis();

                applyTaskLock(taskName);

                appendToTaskList(taskName);
                saveTask(newTask);
                mContext.sendBroadcast(new Intent(ACTION_OF_TASK_ADD));
            }
        }
    }

    /**
     * Acts only for TASK_CHARGE_POWER: when neither AppVersionUtil bound flag is set and fast
     * charge is off, it turns fast charge on with argument 1.
     */
    private void applyTaskLock(String name) {
        String[] chargingTasks = {TaskStore.TASK_CHARGE_POWER};
        for (String task : chargingTasks) {
            if (TextUtils.equals(task, name)) {
                boolean isBinded = AppVersionUtil.isBound();
                boolean isLockBind = AppVersionUtil.isLockBound();
                if (!isBinded && !isLockBind &&
                        !SmartLockManager.getInstance().isFastChargeEnabled()) {
                    if (task.equals(TaskStore.TASK_CHARGE_POWER)) {
                        SmartLockManager.getInstance().setFastChargeEnabled(true, 1, true);
                    } else {
                        SmartLockManager.getInstance().setFastChargeEnabled(true, 3, true);
                    }
                }
                break;
            }
        }
    }

    public void removeTask(String taskName) {
        if (taskName != null) {
            // The enable flag is reset to true before the name and record are dropped, so a
            // re-added task starts enabled. Run time, notify flag and toast keys are kept.
            getInstance().setRunEnabled(taskName, true);

            removeFromTaskList(taskName);

            removeTaskData(taskName);
            mContext.sendBroadcast(new Intent(ACTION_OF_TASK_REMOVE));
        }
    }

    private boolean removeFromTaskList(String taskName) {
        // Rebuilds the list without any occurrence of the name and writes it only if the name was
        // found; returns false when there is no list or no match. Removing "a" from a, b, a saves
        // just "b", and removing the last name saves "", which later reads back as [""].
        boolean result = true;
        List<String> taskList = getTaskNameList();
        if (null == taskList) {
            return false;
        }
        String curListStr = "";
        boolean taskExists = false;

        StringBuilder sb = new StringBuilder(curListStr);
        for (String task : taskList) {
            if (task.equals(taskName)) {
                taskExists = true;
            } else {
                if (sb.toString().length() == 0) {
                    sb.append(task);
                } else {
                    sb.append(Task.SPLITER).append(task);
                }
            }
        }
        if (taskExists) {
            SharedPref.putString(NEW_TASK, KEY_MYTASK_LIST, sb.toString());
        } else {
            result = false;
        }
        return result;
    }

    private void removeTaskData(String taskName) {
        if (!TextUtils.isEmpty(taskName)) {
            SharedPref.remove(NEW_TASK, taskName);
        }
    }

    private void appendToTaskList(String taskName) {
        if (!TextUtils.isEmpty(taskName)) {
            // An absent or empty list stores just the name; a stored "a" plus "b" becomes "a",
            // SPLITER, "b".
            String ex = SharedPref.getString(NEW_TASK, KEY_MYTASK_LIST, new String(""));
            String result = taskName;
            if (ex.length() != 0) {
                result = ex + Task.SPLITER + taskName;
            }
            SharedPref.putString(NEW_TASK, KEY_MYTASK_LIST, result);
        }
    }

    private void saveTask(Task task) {
        if (null != task) {
            String data = task.makeString();
            // A record with an empty name is never written, since its name is the storage key.
            if (!TextUtils.isEmpty(task.mName)) {
                SharedPref.putString(NEW_TASK, task.mName, data);
            }
        }
    }

    private Task loadTask(String taskName) {
        // mActivatedDays rounds elapsed time up to whole days: 25 hours gives 2, exactly 24 hours
        // gives 1, and no elapsed time gives 0.
        String data = SharedPref.getString(NEW_TASK, taskName, "");
        Task task = null;
        if (!TextUtils.isEmpty(data)) {
            task = Task.parseFromString(data);
            // Math.abs keeps the count positive when the clock reads earlier than the activation
            // time.
            long time = Math.abs(System.currentTimeMillis() - task.mActivatedDate);
            int days = (int) (time / TIME_ONE_DAY);
            task.mActivatedDays = (time % TIME_ONE_DAY) > 0 ? (days + 1) : days;
        }
        return task;
    }

    private boolean isRecentlyRun(String taskName) {
        // A task never run reads 0 and so counts as not recent.
        long time = getRunTime(taskName);
        return (System.currentTimeMillis() - time) < TIME_FOUR_HOUR;
    }

    public void setRunTime(String taskName, long time) {
        SharedPref.putLong(NEW_TASK, KEY_TASK_RUN_TIME + taskName, time);
    }

    private long getRunTime(String taskName) {
        return SharedPref.getLong(NEW_TASK, KEY_TASK_RUN_TIME + taskName, 0L);
    }

    public void setRunEnabled(String taskName, boolean enable) {
        SharedPref.putBoolean(NEW_TASK, KEY_TASK_ENABLE + taskName, enable);
    }

    public boolean isTaskRunEnabled(String taskName) {
        // A cooling task run two hours ago is disabled whatever its flag says. Charge-power
        // ignores run time and reads only the flag, which defaults to true.
        boolean enabled = true;
        if (TASK_SAVE_LOCKPOWER.equals(taskName) ||
                TASK_CHARGE_COOLING.equals(taskName)) {
            if (isRecentlyRun(taskName)) {
                enabled = false;
            }
        }
        if (enabled) {
            enabled = SharedPref.getBoolean(NEW_TASK, KEY_TASK_ENABLE + taskName, true);
        }
        return enabled;
    }

    public void setNotifyEnabled(String taskName, boolean enable) {
        SharedPref.putBoolean(NEW_TASK, KEY_TASK_NOTIFY + taskName, enable);
    }

    public boolean isNotifyEnabled(String taskName) {
        return SharedPref.getBoolean(NEW_TASK, KEY_TASK_NOTIFY + taskName, true);
    }

    public void notifyUser(int type, String taskName, String text) {
        // A single timestamp per toast type is shared by all names, so each type shows at most one
        // toast per four hours; any other type does nothing.
        if (NOTIFY_TYPE_CONFIRM == type) {
            if (!isSaveToastShown(taskName)) {
                LocaleToast.getInstance().show(text);
                recordSaveToast();
            }
        } else if (NOTIFY_TYPE_CHARGE == type) {
            if (!isChargeToastShown(taskName)) {
                LocaleToast.getInstance().show(text);
                recordChargeToast();
            }
        }
    }

    private void recordSaveToast() {
        SharedPref.putLong(NEW_TASK, KEY_TOAST_SAVE, System.currentTimeMillis());
    }

    private boolean isSaveToastShown(String taskName) {
        // Returns true, which suppresses the toast, for TASK_SAVE_LOCKPOWER without reading the
        // timestamp; other names are suppressed within four hours of the last save toast.
        boolean shown = true;
        if (!TASK_SAVE_LOCKPOWER.equals(taskName)) {
            long last = SharedPref.getLong(NEW_TASK, KEY_TOAST_SAVE, 0L);
            shown = (System.currentTimeMillis() - last) < TIME_FOUR_HOUR;
        }
        return shown;
    }

    private void recordChargeToast() {
        SharedPref.putLong(NEW_TASK, KEY_TOAST_CHARGE, System.currentTimeMillis());
    }

    private boolean isChargeToastShown(String taskName) {
        // Returns true for TASK_CHARGE_POWER without reading the timestamp; other names are
        // suppressed within four hours of the last charge toast.
        boolean shown = true;
        if (!TASK_CHARGE_POWER.equals(taskName)) {
            long last = SharedPref.getLong(NEW_TASK, KEY_TOAST_CHARGE, 0L);
            shown = (System.currentTimeMillis() - last) < TIME_FOUR_HOUR;
        }
        return shown;
    }

    public boolean isTaskModeActive() {
        // True when a lock-power task is listed, when ModeManager has a non-empty active key, or
        // when the time or power smart mode is open.
        List<String> list = getInstance().getTaskNameList();
        if (list != null) {
            for (String item : sLockPowerTasks) {
                if (list.contains(item)) {
                    return true;
                }
            }
        }
        return !TextUtils.isEmpty(ModeManager.getInstance(mContext)
                .getActiveKey()) ||
                SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME) ||
                SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER);
    }

    public boolean isChargeTaskInList() {
        // True only when the saved list holds a charge-power or cooling name.
        List<String> list = getInstance().getTaskNameList();
        if (null != list) {
            for (String item : sChargeTasks) {
                if (list.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only TASK_SAVE_LOCKPOWER writes history, as group 1 and action 2, with the value formatted
     * by NumberUtils. The write runs on a new thread.
     */
    public void runTaskInBackground(String name, final int value) {
        String param = null;
        int mainType = -1;
        int subType = -1;
        if (TaskStore.TASK_SAVE_LOCKPOWER.equals(name)) {
            mainType = 1;
            subType = 2;
            param = NumberUtils.format(value);
        }
        if (mainType != -1 && subType != -1) {
            final int groupId = mainType;
            final int actionId = subType;
            final String textArg = param;
            // The history append runs on its own thread using final copies, so the caller, the
            // clear callback, does not wait for it.
            new Thread() {
                @Override
                public void run() {
                    HistoryStore.appendRecord(mContext, groupId, actionId,
                            new String[] {
                                textArg
                            }, value);
                }
            }.start();
        }
    }

}
