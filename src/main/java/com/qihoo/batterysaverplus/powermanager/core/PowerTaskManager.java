/*
 * Classifies power-saving items for the current device state into items applied automatically and
 * items left pending for the user. collectOptions clears both lists and walks optionIds, checking
 * each item against battery level, memory use, PowerSettingsController state, the task repository
 * and ChargeManager. Some items also change settings or activate tasks while they are being
 * classified. The lists live in the singleton and are read through isPending, isApplied and
 * getAppliedItems until the next collectOptions or clearItems.
 */
package com.qihoo.batterysaverplus.powermanager.core;

import android.content.Context;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.extratime.task.Task;
import com.qihoo.batterysaverplus.extratime.task.TaskRepository;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class PowerTaskManager {

    public static PowerTaskManager instance;
    private PowerSettingsController controller = null;

    /**
     * Items left for the user to act on; both lists hold boxed POWER_ITEM_* ints.
     */
    private List pendingItems = null;
    private List appliedItems = null;

    /**
     * Order in which collectOptions checks the items; values with no case label, 8 and 9, are
     * skipped.
     */
    public int[] optionIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Items gated on battery level are offered only below this value, so at every charge except
     * 100%.
     */
    private int lowBatteryLevel = 100;

    private final Context context = BatteryPlusApplication.getContext();

    private PowerTaskManager() {
        this.controller = new PowerSettingsController(this.context);
        this.pendingItems = new ArrayList();
        this.appliedItems = new ArrayList();
    }

    public static synchronized PowerTaskManager getInstance() {
        if (null == instance) {
            instance = new PowerTaskManager();
        }
        return instance;
    }

    public void collectOptions() {
        // Both lists are rebuilt from scratch on each call, so the previous run's results are
        // discarded.
        this.pendingItems.clear();
        this.appliedItems.clear();
        BatteryCapacity bf = BatteryCapacity.getInstance();
        int batteryPct = bf.getBatteryLevel();

        for (int option : this.optionIds) {
            switch (option) {
                case POWER_ITEM_TIME_NOTIFY://通知栏
                    // The notification item counts as applied whenever memory use exceeds 60%.
                    if (NetworkUtil.getMemoryUsedPercent() > 60) {
                        this.appliedItems.add(POWER_ITEM_TIME_NOTIFY);
                    }
                    break;
                case POWER_ITEM_LOCKPOWER: {//锁电任务
                    processTask(POWER_ITEM_LOCKPOWER, "task_save_lockpower");
                    break;
                }
                case POWER_ITEM_CHARGE_POWER: {//充电任务
                    processTask(POWER_ITEM_CHARGE_POWER, "task_charge_power");
                    break;
                }
                case POWER_ITEM_CHARGE_COOLING: {//充电冷却任务
                    processTask(POWER_ITEM_CHARGE_COOLING, "task_charge_cooling");
                    break;
                }
                case POWER_ITEM_BRIGHTNESS://屏幕亮度
                    if (batteryPct < lowBatteryLevel && this.controller.isBrightnessHigh()) {
                        this.pendingItems.add(POWER_ITEM_BRIGHTNESS);
                    }
                    break;
                case POWER_ITEM_SCREEN_OFF: {//屏幕超时
                    if (batteryPct < lowBatteryLevel && controller.isScreenTimeoutLong()){
                        // The first time the timeout is found to be long, it is shortened at once
                        // and marked applied; clearing the stored flag makes later runs only add
                        // the item as pending.
                        final boolean modifyFlag = SharedPref.getBoolean(context,"KEY_MODIFY_SCREEN_TIMEOUT",true);
                        if (modifyFlag){
                            controller.setScreenTimeout(true);
                            appliedItems.add(POWER_ITEM_SCREEN_OFF);
                            //标记首次修改过屏幕超时，后面就会直接禁用或提示用户修改
                            SharedPref.putBoolean(context,"KEY_MODIFY_SCREEN_TIMEOUT",false);
                        }else{
                            pendingItems.add(POWER_ITEM_SCREEN_OFF);
                        }
                    }
                    break;
                }
                case POWER_ITEM_GPS:
                    if (batteryPct < lowBatteryLevel
                            && this.controller.isGpsEnabled()) {
                        this.pendingItems.add(POWER_ITEM_GPS);
                    }
                    break;
                case POWER_ITEM_SAVE_POWER_MODE:
                    if (batteryPct < lowBatteryLevel
                            && !this.controller.isPowerSaveMode()) {
                        this.pendingItems.add(POWER_ITEM_SAVE_POWER_MODE);
                    }
                    break;
                case POWER_ITEM_CHARGE://充电
                     // Charging protection is applied when ChargeManager reports maintain mode,
                     // and pending otherwise.
                     if (ChargeManager.getInstance().isMaintain()) {
                        this.appliedItems.add(POWER_ITEM_CHARGE);
                    } else {
                        this.pendingItems.add(POWER_ITEM_CHARGE);
                    }
                    break;
            }
        }
    }
    private void processTask(int option, String taskTag) {
        //如果不在我的任务时，打开新task相应的开关
        if (!TaskRepository.getInstance().isInMyTasks(taskTag)) {
            Task t = TaskRepository.getInstance().getTask(taskTag);
            if (option == POWER_ITEM_CHARGE_POWER) {
                this.pendingItems.add(option);
            } else {
                TaskRepository.getInstance().activateTask(t);
                this.appliedItems.add(option);
            }
        }
    }

    private static final int POWER_ITEM_TIME_NOTIFY = 0;
    private static final int POWER_ITEM_LOCKPOWER = 1;
    private static final int POWER_ITEM_BRIGHTNESS = 2;
    private static final int POWER_ITEM_SCREEN_OFF = 3;
    private static final int POWER_ITEM_SAVE_POWER_MODE = 4;
    private static final int POWER_ITEM_GPS = 5;
    private static final int POWER_ITEM_CHARGE_POWER = 6;//充电
    private static final int POWER_ITEM_CHARGE_COOLING = 7;//冷却
    private static final int POWER_ITEM_CHARGE = 10;

    public List getAppliedItems() {
        // Returns the live list itself, so a later collectOptions or clearItems changes what the
        // caller holds.
        return this.appliedItems;
    }

    public boolean isPending(int item) {
        // The int is boxed to Integer, so it matches the boxed items stored by collectOptions.
        return this.pendingItems != null && this.pendingItems.contains(item);
    }

    public boolean isApplied(int item) {
        return this.appliedItems != null && this.appliedItems.contains(item);
    }

    public void clearItems() {
        if (this.appliedItems != null) {
            this.appliedItems.clear();
        }
        if (this.pendingItems != null) {
            this.pendingItems.clear();
        }
    }
}
