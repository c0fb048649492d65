/*
 * Builds two lists of numbered power-saving items on each evaluate call: items this code handled
 * itself (completed) and items it only suggests (pending). evaluate clears both lists, reads the
 * battery level once, and checks each id in taskTypes against memory use, device settings read
 * through PowerControlWrapper, the TaskStore and the charge manager. Some ids also change state,
 * such as lowering the screen timeout or adding a stored task. Callers read the outcome through
 * getCompleted, isSuggested and isCompleted until the next evaluate or clear.
 */
package com.qihoo.batterysaverplus.powermanager.core;

import android.content.Context;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.extratime.task.Task;
import com.qihoo.batterysaverplus.extratime.task.TaskStore;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PowerSaveTasks {
    public static PowerSaveTasks instance = null;
    private PowerControlWrapper powerControl = null;
    private List pendingIds = null;
    private List completedIds = null;
    /**
     * evaluate checks ids in this order; ids with no case in its switch add nothing to either
     * list.
     */
    public int[] taskTypes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * With a threshold of 100, the level checks pass for any level below 100, so only a full
     * battery skips ids 2 to 5.
     */
    private int threshold = 100;
    private final Context context = BatteryPlusApplication.getAppContext();

    private PowerSaveTasks() {
        this.powerControl = new PowerControlWrapper(this.context);
        this.pendingIds = new ArrayList();
        this.completedIds = new ArrayList();
    }

    public static synchronized PowerSaveTasks getInstance() {
        PowerSaveTasks powerSaveTasks;
        synchronized (PowerSaveTasks.class) {
            if (instance == null) {
                instance = new PowerSaveTasks();
            }
            powerSaveTasks = instance;
        }
        return powerSaveTasks;
    }

    public void evaluate() {
        this.pendingIds.clear();
        this.completedIds.clear();
        int batteryLevel = BatteryCapacity.getInstance().getBatteryLevel();
        for (int i : this.taskTypes) {
            switch (i) {
                case 0:
                    // Id 0 counts as completed when memory use is above 60 percent.
                    if (NetworkUtil.getMemoryUsagePercent() > 60) {
                        this.completedIds.add(0);
                        break;
                    } else {
                        break;
                    }
                case 1:
                    handleTask(1, "task_save_lockpower");
                    break;
                case 2:
                    if (batteryLevel < this.threshold && this.powerControl.isBrightnessHigh()) {
                        this.pendingIds.add(2);
                        break;
                    }
                    break;
                case 3:
                    if (batteryLevel < this.threshold && this.powerControl.isScreenTimeoutLong()) {
                        // The screen timeout is lowered automatically only once. On the first run
                        // the flag defaults to true, so the timeout is changed and marked
                        // completed, then the flag is cleared and later runs only suggest it.
                        if (SharedPref.getBoolean(this.context, "KEY_MODIFY_SCREEN_TIMEOUT", true)) {
                            this.powerControl.setScreenTimeout(true);
                            this.completedIds.add(3);
                            SharedPref.putBoolean(this.context, "KEY_MODIFY_SCREEN_TIMEOUT", false);
                            break;
                        } else {
                            this.pendingIds.add(3);
                            break;
                        }
                    }
                    break;
                case 4:
                    if (batteryLevel < this.threshold && this.powerControl.isPowerLocked()) {
                        this.pendingIds.add(4);
                        break;
                    }
                    break;
                case 5:
                    if (batteryLevel < this.threshold && this.powerControl.isGpsOn()) {
                        this.pendingIds.add(5);
                        break;
                    }
                    break;
                case 6:
                    handleTask(6, "task_charge_power");
                    break;
                case 7:
                    handleTask(7, "task_charge_cooling");
                    break;
                case 10:
                    // Id 10 is completed when the charge manager reports maintain mode and
                    // suggested otherwise, with no battery-level check.
                    if (ChargeManager.getInstance().isMaintain()) {
                        this.completedIds.add(10);
                        break;
                    } else {
                        this.pendingIds.add(10);
                        break;
                    }
            }
        }
    }

    private void handleTask(int taskId, String taskKey) {
        // Does nothing when the key is already added. Otherwise id 6 is only suggested, while any
        // other id has its stored task added and is marked completed, so the next evaluate finds
        // it added and lists it in neither list.
        if (!TaskStore.getInstance().isTaskAdded(taskKey)) {
            Task task = TaskStore.getInstance().getTask(taskKey);
            if (taskId == 6) {
                this.pendingIds.add(Integer.valueOf(taskId));
            } else {
                TaskStore.getInstance().addTask(task);
                this.completedIds.add(Integer.valueOf(taskId));
            }
        }
    }

    public List getCompleted() {
        // Returns the list itself, not a copy, so a later evaluate or clear changes what the
        // caller holds.
        return this.completedIds;
    }

    public boolean isSuggested(int i) {
        return this.pendingIds != null && this.pendingIds.contains(Integer.valueOf(i));
    }

    public boolean isCompleted(int i) {
        return this.completedIds != null && this.completedIds.contains(Integer.valueOf(i));
    }

    public void clear() {
        if (this.completedIds != null) {
            this.completedIds.clear();
        }
        if (this.pendingIds != null) {
            this.pendingIds.clear();
        }
    }
}
