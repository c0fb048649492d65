/*
 * Decides which single optimization to present. checkAll runs at most once per cooldown that is
 * stored in preferences. It runs four checks that compare device readings with OptimizationConfig
 * thresholds, fill the matching OptimizeType with before and after values and package lists, and
 * set one needed flag per check. pickOptimizeType then gathers the needed types, picks the one
 * with the highest priority and rotates the priorities so that the chosen type drops to the
 * bottom. Flags, types and priorities live only in this singleton, so pickOptimizeType relies on
 * checkAll having run first.
 */
package com.qihoo.batterysaverplus.optimization;

import android.content.Context;
import android.util.Log;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.DeviceUtil;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 作用：选择优化项
 */

public class OptimizationPlanner {

    private final boolean enabled = false;

    /**
     * Not volatile; getInstance is synchronized instead, and it builds the instance with the
     * application context.
     */
    private static OptimizationPlanner instance = null;
    private Context context;
    private boolean coolingNeeded = false;
    private boolean saveBatteryNeeded = false;
    private boolean boostNeeded = false;
    private boolean cleanupNeeded = false;

    //优化类型
    private OptimizeType coolingType;
    /**
     * These four objects are created once and reused; each check overwrites their values, and
     * pickOptimizeType returns one of them itself rather than a copy.
     */
    private OptimizeType saveBatteryType;
    private OptimizeType cleanupType;
    private OptimizeType boostType;

    /**
     * Type codes identify a check and are separate from priorities, which change at run time.
     */
    public static final int TYPE_COOLING = 1;
    public static final int TYPE_BOOST = 3;
    public static final int TYPE_CLEANUP = 4;
    public static final int TYPE_SAVE_BATTERY = 2;
    public static final int NO_OPTIMIZE_TYPE = -1;
    /**
     * Bounds of the priority range; the chosen type is reset to minPriority.
     */
    private final int maxPriority = 4;
    private final int minPriority = 1;

    private List<OptimizeType> candidates = new ArrayList<>();

    /**
     * These defaults are replaced by loadCooldowns when the instance is constructed.
     */
    private long checkCooldownMs = 2 * 60 * 60 * 1000;
    private long batteryCooldownMs = 4 * 60 * 60 * 1000;
    private boolean initialized = false;
    private boolean checkDue = false;

    private OptimizationPlanner(Context context) {
        this.context = context;
        // initialized is always false at this point in a fresh object, so the types are built once
        // per instance.
        if (!initialized) {
            initTypes();
        }
        loadCooldowns();
        initialized = true;
    }

    public synchronized static OptimizationPlanner getInstance() {
        if (instance == null) {
            instance = new OptimizationPlanner(BatteryPlusApplication.getAppContext());
        }
        return instance;
    }

    private void loadCooldowns() {
        // Remote values are hours; e.g. 2 becomes 2 × 3,600,000 = 7,200,000 ms, and the 60L keeps
        // the product long.
        checkCooldownMs = RemoteConfig.getInt("tag_optimization",
                "key_opti_check_all_cooldown", 2) * 60L * 60 * 1000;

        batteryCooldownMs = RemoteConfig.getInt("tag_optimization",
                "key_opti_check_battery_and_memory_cooldown", 4) * 60L * 60 * 1000;
    }

    protected void checkAll() {
        // Defaults to 0, so the first call ever runs the checks; abs on the next line also treats
        // a clock moved backwards as elapsed time.
        long lastCheckTimestamp = SharedPref.getLong(context, "key_opti_check_cooldown", (long)0);
        if(Math.abs(System.currentTimeMillis() - lastCheckTimestamp) > checkCooldownMs) {
            AppConfig.getInstance(context).clearCache(); // the checks scan the apps running now
            checkTemperature();
            checkMemory();
            checkBattery();
            checkCleanup();
            // The timestamp is saved only after all four checks, and checkDue lets the following
            // pickOptimizeType choose a type.
            SharedPref.putLong(context, "key_opti_check_cooldown", System.currentTimeMillis());
            checkDue = true;
        } else {
            // Within the cooldown, the flags from the last run are kept but pickOptimizeType
            // ignores them.
            checkDue = false;
        }
    }

    /**
     * 初始化优化类型
     * 默认TYPE clean 最高
     */
    private void initTypes() {
        coolingType = new OptimizeType(TYPE_COOLING);
        saveBatteryType = new OptimizeType(TYPE_SAVE_BATTERY);
        cleanupType = new OptimizeType(TYPE_CLEANUP);
        boostType = new OptimizeType(TYPE_BOOST);

        // Starting order: cleanup 4, cooling 3, save battery 2, boost 1; a higher number is picked
        // first.
        cleanupType.setPriority(4);
        coolingType.setPriority(3);
        saveBatteryType.setPriority(2);
        boostType.setPriority(1);
    }

    protected OptimizeType pickOptimizeType() {
        if(!checkDue) {
            // A fresh object with the no-optimize code is returned rather than null, so callers
            // must check the type code as well as null.
            return new OptimizeType(NO_OPTIMIZE_TYPE);
        }

        if (candidates == null) {
            candidates = new ArrayList<>();
        }
        candidates.clear();
        OptimizeType choosedType = null;
        // One shared timestamp gates both the battery and the memory types, so picking either one
        // holds back both.
        long lastCheckTs = SharedPref.getLong(context, "key_opti_battery_and_memory_cooldown", 0L);

        long currentTs = System.currentTimeMillis();
        // prepare candidates
        if(coolingNeeded) {
            candidates.add(coolingType);
        }
        if(saveBatteryNeeded && Math.abs(currentTs - lastCheckTs) > batteryCooldownMs) {
            candidates.add(saveBatteryType);
        }
        if(cleanupNeeded) {
            candidates.add(cleanupType);
        }
        if(boostNeeded && Math.abs(currentTs - lastCheckTs) > batteryCooldownMs) {
            candidates.add(boostType);
        }

        // With no candidates, choosedType stays null and null is returned.
        if (!candidates.isEmpty()) {
            int highestPriority = candidates.get(0).getPriority();
            for (OptimizeType cand : candidates) {
                if (cand.getPriority() > highestPriority) {
                    highestPriority = cand.getPriority();
                }
            }

            // Candidates are added in the order cooling, save battery, cleanup, boost; with tied
            // priorities, the last one in that order wins.
            for (OptimizeType cand : candidates) {
                if (cand.getPriority() == highestPriority) {
                    // 选中最高优先级的结果;
                    choosedType = cand;
                }
            }
            // All four types are adjusted, including those that were not candidates. Example:
            // priorities cleanup 4, cooling 3, save 2, boost 1, where cleanup is not needed and
            // cooling is chosen with ref 3. The result is cooling 1, save 3, boost 2, and cleanup
            // stays 4.
            downgradePriority(choosedType, saveBatteryType, highestPriority);
            downgradePriority(choosedType, boostType, highestPriority);
            downgradePriority(choosedType, cleanupType, highestPriority);
            downgradePriority(choosedType, coolingType, highestPriority);
        }

        // Only save battery and boost restart the shared battery and memory cooldown.
        if(choosedType != null &&
                (choosedType.getType() == TYPE_SAVE_BATTERY
                        || choosedType.getType() == TYPE_BOOST)) {
            SharedPref.putLong(context, "key_opti_battery_and_memory_cooldown", System.currentTimeMillis());
        }
        return choosedType;
    }

    /**
     * 对选中的优化类型进行优先级设置，选中自动优化项优先级设置为1，
     * 其它次要项优先级自动加1
     */
    private void downgradePriority(OptimizeType choosedType, OptimizeType type, int ref) {
        // Types are compared by code, not by object identity.
        if(choosedType.getType() == type.getType()) {
            // 选中自动优化项优先级设置为最小1，优先级最大为4，最小为1
            type.setPriority(minPriority);
        } else {
            // 其它次要项优先级自动加1
            if(ref >= type.getPriority()) {
                type.setPriority(type.getPriority() + 1);
            }
        }
    }

    /**
     * 温度检测
     */
    private void checkTemperature() {
        float temp = DeviceUtil.getTemperature();
        // Readings of 100 or more are taken as tenths of a degree; e.g. 352 becomes 35.2, rounds
        // to 35, and meets the default threshold of 30.
        if (temp >= 100) {
            temp /= 10;
        }
        int value = Math.round(temp);
        int configThreshold = OptimizationConfig.getCoolingValue(context);
        if (configThreshold != -1 && value >= configThreshold) {
            coolingNeeded = true;

            // 设置降温优化类型的优化前数据值
            coolingType.setProblemValue(value);

            // 设置降温优化类型的优化后数据值
            int batteryLevel = AppConfig.getInstance(context).getPowerConsumingAppCount();
            // The after value is a bucket of the count of power-consuming apps: up to 10 gives 1,
            // 11 to 20 gives 2, 21 to 30 gives 3, and above that gives 4.
            int newValue = 1;
            if (batteryLevel <= 10) {
                newValue = 1;
            } else if (batteryLevel <= 20) {
                newValue = 2;
            } else if (batteryLevel <= 30) {
                newValue = 3;
            } else {
                newValue = 4;
            }
            coolingType.setResult(newValue);

            // 设置耗电应用包名
            List<String> powerComsumptionList = AppConfig.getInstance(context).getPowerConsumingApps();
            coolingType.setOptimizePkgs(powerComsumptionList);
        } else {
            coolingNeeded = false;
        }
    }

    /**
     * 内存检测
     */
    private void checkMemory() {
        int configThreshold = OptimizationConfig.getBoostValue(context);
        int usage = AppConfig.getInstance(context).getMemoryUsage();
        // Usage equal to the threshold already counts; with the default 60, a usage of 60 sets
        // boostNeeded.
        if (configThreshold != -1 && usage >= configThreshold) {
            boostNeeded = true;
            // 设置加速优化类型的优化前数据值
            boostType.setProblemValue(usage);
            // 设置加速优化类型的优化后数据值
            int memoryPercent = (int) (AppConfig.getInstance(context).getUsedMemory() * 100 / Utils.getMemoryTotalKb());
            if (memoryPercent < 1) {
                // A result under 1 is replaced by a random value from 1 to 10, because nextInt(10)
                // yields 0 to 9.
                memoryPercent = new Random().nextInt(10) + 1;
            }
            boostType.setResult(memoryPercent);

            // 设置内存排行前name
            List<String> memoryComsumptionList = AppConfig.getInstance(context).getPowerConsumingApps();
            boostType.setOptimizePkgs(memoryComsumptionList);
        } else {
            boostNeeded = false;
        }
    }

    /**
     * 电池检测
     */
    private void checkBattery() {
        int configThreshold = OptimizationConfig.getSaveBatteryValue(context);
        int level = AppConfig.getInstance(context).getPowerConsumingAppCount();
        if (configThreshold != -1 && level >= configThreshold) {
            saveBatteryNeeded = true;
            // 设置省电优化类型的优化前数据值
            saveBatteryType.setProblemValue(level);
            // 设置省电优化类型的优化后数据值
            saveBatteryType.setResult(0);
            // 设置耗电应用包名
            List<String> powerComsumptionList = AppConfig.getInstance(context).getPowerConsumingApps();
            saveBatteryType.setOptimizePkgs(powerComsumptionList);
            try {
                long usageNow = AppConfig.getInstance(context).getUsedMemory();
                long usageFree = Utils.getMemoryTotalKb() - usageNow;
                String[] timeRemain = NetworkUtil.getRemainTime(DeviceUtil.getBatteryLevel(), usageFree, usageNow);
                // Only the first element of the remaining-time array is used, and it must parse as
                // an int; a NumberFormatException is caught and logged like any other failure.
                saveBatteryType.setResult(Integer.parseInt(timeRemain[0]));
            } catch (Exception e) {
                Log.d("OptimizationOperator", "Exception = " + e);
            }
        } else {
            saveBatteryNeeded = false;
        }
    }

    /**
     * 垃圾检测
     */
    private void checkCleanup() {
        int configThreshold = OptimizationConfig.getCleanupValue(context);
        long garbage = SharedPref.getLong(context, "sp_key_clear_pre_last_data", 0L);
        // Integer division truncates toward zero; e.g. 78,643,200 bytes gives 75 MB, which passes
        // the default 50, while 52,428,799 bytes gives 49 and does not.
        int result = (int) (garbage / 1024 / 1024); // B-->MB
        if (configThreshold != -1 && result >= configThreshold) {
            cleanupNeeded = true;
            // 设置清理优化类型的优化前数据值
            cleanupType.setProblemLongValue(garbage);
            // 设置清理优化类型的优化后数据值
            cleanupType.setLongResult(garbage); // 原值
        } else {
            cleanupNeeded = false;
        }
    }
}
