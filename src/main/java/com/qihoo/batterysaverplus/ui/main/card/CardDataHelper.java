/*
 * Keeps the data behind the main screen's cards in one shared instance and tells listeners when it
 * changes. The load methods send requests through DataRequestHelper; their callbacks refill the
 * package lists and counters, and the getters hand those live lists and counters to the cards.
 * refreshAll runs the boost, auto-run and peer-wakeup loads one after another on a pool thread and
 * lets only one such chain run at a time. The build and fill methods turn current power settings,
 * completed power-save tasks, battery estimates and stored preference values into card item
 * objects. Edits made through removeItem, removeItems and clearItems are announced with
 * broadcastChange, so cards re-read the data.
 */
package com.qihoo.batterysaverplus.ui.main.card;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.Task;
import com.qihoo.batterysaverplus.extratime.task.TaskRepository;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.PowerSettingsController;
import com.qihoo.batterysaverplus.powermanager.core.PowerSaveTasks;
import com.qihoo.batterysaverplus.utils.ThreadPools;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.callback.ProgressBean;
import com.qihoo.batterysaverplus.utils.data.callback.ProgressCallBack;
import com.qihoo.batterysaverplus.utils.data.domain.auto_run.AutoRunDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.auto_run.AutoRunDataResponseBean;
import com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup.PeerWakeupDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup.PeerWakeupDataResponseBean;
import com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup.PeerWakeupGroup;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageDataProgressBean;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageDataResponseBean;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageInfo;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.security.library.applock.loader.AppLockLoader2;
import com.qihoo.security.opti.app.LockScreenPrefs;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo360.mobilesafe.util.PackageUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A single lazily created instance holds all state, so every caller reads and changes the same
 * lists and counters.
 */
public class CardDataHelper {

    /**
     * Called once a load has finished, whether it succeeded or failed, except for loadPowerUsage,
     * which calls it only on a non-empty final result.
     */
    public interface OnFinishedCallback {
        void onFinished();
    }

    /**
     * Picks both the list or counter an edit applies to and the broadcast action sent for it; the
     * two STOPPED values only select lists and never produce a broadcast.
     */
    public enum ChangedEnum {
        CHANGED_BOOST,
        CHANGED_AUTO_RUN,
        CHANGED_WAKEUP,
        CHANGED_POWER_RANK,
        CHANGED_AUTO_RUN_STOPPED,
        CHANGED_WAKEUP_STOPPED,
        CHANGED_CLEAN,
        CHANGED_APP_BOOSTER
    }

    /**
     * Written only inside the synchronized getInstance.
     */
    private static CardDataHelper instance;

    /**
     * Synchronizing on the class means two threads calling this at the same time cannot build two
     * instances. The context field is declared before powerHelper, so it is already set when the
     * PowerSettingsController is built.
     */
    public static synchronized CardDataHelper getInstance() {
        if (instance == null) {
            instance = new CardDataHelper();
        }
        return instance;
    }

    //是否正在刷新
    private AtomicBoolean refreshing = new AtomicBoolean(false);

    //是否安装了同类唤醒应用
    private AtomicBoolean peerWakeupInstalled = new AtomicBoolean(false);

    //防受保护应用个数
    private int autoRunAppCount = 0;

    //防同类唤醒应用个数
    private int peerWakeupAppCount = 0;

    //全局上下文
    private final Context context = BatteryPlusApplication.getContext();

    //需要加速的应用包名列表
    private List<String> boostPackages = new ArrayList<String>();

    //需要防受保护的应用包名列表
    private List<String> autoRunPackages = new ArrayList<String>();

    //耗电最多的3个APP列表
    private List<PowerRankCard.PowerRankItem> powerUsageItems = new ArrayList<PowerRankCard.PowerRankItem>();

    //电源管理
    private final PowerSettingsController powerHelper = new PowerSettingsController(context);

    //防止受保护停用列表
    private List<String> autoRunStoppedPackages = new ArrayList<>();

    //防同类唤醒停用列表
    private List<String> peerWakeupStoppedPackages = new ArrayList<>();

    //应用锁列表
    private List<String> appLockPackages = new ArrayList<>();

    /**
     * The boost, auto-run, wakeup and power-rank actions carry a boolean need_reload extra, while
     * the clean and app-booster actions carry no extras. The two STOPPED values fall to default,
     * leave intent null, and send nothing.
     */
    public void broadcastChange(ChangedEnum changed, boolean needReload) {
        Intent intent = null;
        switch (changed) {
            case CHANGED_BOOST:
                intent = new Intent("action_boost_changed");
                intent.putExtra("need_reload", needReload);
                break;
            case CHANGED_AUTO_RUN:
                intent = new Intent("action_auto_run_changed");
                intent.putExtra("need_reload", needReload);
                break;
            case CHANGED_WAKEUP:
                intent = new Intent("action_peer_wakeup_changed");
                intent.putExtra("need_reload", needReload);
                break;
            case CHANGED_POWER_RANK:
                intent = new Intent("action_power_rank_changed");
                intent.putExtra("need_reload", needReload);
                break;
            case CHANGED_CLEAN:
                intent = new Intent("action_clean_changed");
                break;
            case CHANGED_APP_BOOSTER:
                intent = new Intent("action_app_booster_changed");
                break;
            default:
                break;
        }
        // Needed because the STOPPED values leave intent unset.
        if (intent != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * The only entry point here that passes need_reload as true; the list edits below always pass
     * false.
     */
    public void notifyChanged(ChangedEnum changed) {
        broadcastChange(changed, true);
    }

    /**
     * Only the boost and auto-run lists can be edited here. Any other value returns before
     * broadcasting, so listeners hear nothing. Removing a package that is not in the list still
     * sends the broadcast.
     */
    public void removeItem(ChangedEnum changed, String item) {
        switch (changed) {
            case CHANGED_BOOST:
                this.boostPackages.remove(item);
                break;
            case CHANGED_AUTO_RUN:
                this.autoRunPackages.remove(item);
                break;
            default:
                return;
        }
        broadcastChange(changed, false);
    }

    /**
     * Replaces the chosen stopped list with the distinct entries of items. Because of the HashSet,
     * duplicates are dropped and the caller's order is not kept. A null items leaves the list as
     * it was. No broadcast is sent, so listeners must be told some other way.
     */
    public void setStoppedPackages(ChangedEnum changed, List<String> items) {
        switch (changed) {
            case CHANGED_AUTO_RUN_STOPPED:
                if (items != null) {
                    // For example, [a, b, a] becomes the two entries a and b, in HashSet order.
                    Set<String> tempSet = new HashSet<String>();
                    tempSet.addAll(items);
                    this.autoRunStoppedPackages.clear();
                    this.autoRunStoppedPackages.addAll(tempSet);
                }
                break;
            case CHANGED_WAKEUP_STOPPED:
                if (items != null) {
                    Set<String> tempSet = new HashSet<String>();
                    tempSet.addAll(items);
                    this.peerWakeupStoppedPackages.clear();
                    this.peerWakeupStoppedPackages.addAll(tempSet);
                }
                break;
        }
    }

    /**
     * Same rules as removeItem: every occurrence of each given package is removed, only boost and
     * auto-run are handled, and the broadcast carries need_reload false.
     */
    public void removeItems(ChangedEnum changed, List<String> items) {
        switch (changed) {
            case CHANGED_BOOST:
                this.boostPackages.removeAll(items);
                break;
            case CHANGED_AUTO_RUN:
                this.autoRunPackages.removeAll(items);
                break;
            default:
                return;
        }
        broadcastChange(changed, false);
    }

    /**
     * Each handled value empties its list or counter and then broadcasts. Because broadcastChange
     * ignores the STOPPED values, clearing those lists empties them without any broadcast.
     */
    public void clearItems(ChangedEnum changed) {
        switch (changed) {
            case CHANGED_BOOST:
                this.boostPackages.clear();
                break;
            case CHANGED_AUTO_RUN:
                this.autoRunPackages.clear();
                break;
            // Resets only the distinct-package count; peerWakeupAppCount, the group count, keeps
            // its last loaded value.
            case CHANGED_WAKEUP:
                this.wakeupAppCount = 0;
                break;
            case CHANGED_AUTO_RUN_STOPPED:
                this.autoRunStoppedPackages.clear();
                break;
            case CHANGED_WAKEUP_STOPPED:
                this.peerWakeupStoppedPackages.clear();
                break;
            default:
                return;
        }
        broadcastChange(changed, false);
    }

    /**
     * Adds one item for each switch that is currently on, always in the same order, and marks each
     * item checked. If every switch is off, the list is empty.
     */
    public List<SwitchDetectionListCard.SwitchItem> buildSwitchItems() {
        List<SwitchDetectionListCard.SwitchItem> items = new ArrayList<SwitchDetectionListCard.SwitchItem>();
        boolean isEnableBluetooth = powerHelper.isBluetoothOn();
        boolean isEnableSilent = powerHelper.isVibrateMode();
        boolean isEnableSync = ContentResolver.getMasterSyncAutomatically();
        boolean isEnableGps = powerHelper.isGpsEnabled();
        // The TOUCH_VIBRATE item further down is added when powerHelper.isPowerSaveMode() reports
        // true.
        boolean isEnableHaptic = powerHelper.isPowerSaveMode();
        //蓝牙
        if (isEnableBluetooth) {
            SwitchDetectionListCard.SwitchItem item = new SwitchDetectionListCard.SwitchItem();
            item.type = SwitchDetectionListCard.SwitchType.BLUE_TOOTH;
            item.title = LocaleManager.getInstance().getString(R.string.mode_field_bluetooth);
            item.iconResId = R.mipmap.bluetooch_icon;
            item.iconBgColor = R.color.c_3eb6e9;
            item.checked = true;
            items.add(item);
        }
        //振动
        if (isEnableSilent) {
            SwitchDetectionListCard.SwitchItem item = new SwitchDetectionListCard.SwitchItem();
            item.type = SwitchDetectionListCard.SwitchType.VIBRATE;
            item.title = LocaleManager.getInstance().getString(R.string.mode_field_vibrate);
            item.iconResId = R.mipmap.vibrate_icon;
            item.iconBgColor = R.color.c_53d0b6;
            item.checked = true;
            items.add(item);
        }
        //同步
        if (isEnableSync) {
            SwitchDetectionListCard.SwitchItem item = new SwitchDetectionListCard.SwitchItem();
            item.type = SwitchDetectionListCard.SwitchType.AUTO_SYNC;
            item.title = LocaleManager.getInstance().getString(R.string.mode_field_sync);
            item.iconResId = R.mipmap.sync_icon;
            item.iconBgColor = R.color.c_a6d96a;
            item.checked = true;
            items.add(item);
        }
        //GPS定位
        if (isEnableGps) {
            SwitchDetectionListCard.SwitchItem item = new SwitchDetectionListCard.SwitchItem();
            item.type = SwitchDetectionListCard.SwitchType.GPS;
            item.title = LocaleManager.getInstance().getString(R.string.gps_title);
            item.iconResId = R.mipmap.gps_icon;
            item.iconBgColor = R.color.c_d5b58a;
            item.checked = true;
            items.add(item);
        }
        //触觉反馈
        if (isEnableHaptic) {
            SwitchDetectionListCard.SwitchItem item = new SwitchDetectionListCard.SwitchItem();
            item.type = SwitchDetectionListCard.SwitchType.TOUCH_VIBRATE;
            item.title = LocaleManager.getInstance().getString(R.string.mode_field_haptic_feedback);
            item.iconResId = R.mipmap.haptic_feedback_icon;
            item.iconBgColor = R.color.c_e9c75b;
            item.checked = true;
            items.add(item);
        }
        return items;
    }

    /**
     * Completed task ids 0, 1 and 3 each add one entry, in that order. Other ids are ignored, and
     * a null or empty result gives an empty list. The icon resource is stored in the item's type
     * field.
     */
    public List<OptimizedListCard.OptimizedItem> buildModeItems() {
        List<OptimizedListCard.OptimizedItem> items = new ArrayList<OptimizedListCard.OptimizedItem>();
        List<Integer> appliedItems = PowerSaveTasks.getInstance().getCompleted();
        if (appliedItems != null && !appliedItems.isEmpty()) {
            if (appliedItems.contains(0)) {
                OptimizedListCard.OptimizedItem item = new OptimizedListCard.OptimizedItem();
                item.type = R.mipmap.gray_rocket_icon;
                item.name = LocaleManager.getInstance().getString(R.string.background_app_saving);
                items.add(item);
            }
            if (appliedItems.contains(1)) {
                OptimizedListCard.OptimizedItem item = new OptimizedListCard.OptimizedItem();
                item.type = R.mipmap.gray_lock_icon;
                item.name = LocaleManager.getInstance().getString(R.string.lock_screen_saver);
                items.add(item);
            }
            if (appliedItems.contains(3)) {
                OptimizedListCard.OptimizedItem item = new OptimizedListCard.OptimizedItem();
                item.type = R.mipmap.gray_timeout_icon;
                item.name = LocaleManager.getInstance().getString(R.string.screen_timeout_optimization);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Builds one item per UseTimeType constant, in declaration order, with the estimate formatted
     * by NumberUtils.format. It then appends only the first entry of getAppTimes, if there is one.
     * The minutes field receives the resolved color value, not a resource id, and level receives
     * the icon resource.
     */
    public List<RemainingTimeCard.RemainingTimeItem> buildUseTimeItems() {
        List<RemainingTimeCard.RemainingTimeItem> items = new ArrayList<RemainingTimeCard.RemainingTimeItem>();
        for (BatteryCapacity.UseTimeType type : BatteryCapacity.UseTimeType.values()) {
            RemainingTimeCard.RemainingTimeItem item = new RemainingTimeCard.RemainingTimeItem();
            item.level = type.iconRscId;
            item.minutes = context.getResources().getColor(type.iconBgColor);
            item.label = LocaleManager.getInstance().getString(type.titleStringId);
            item.summary = NumberUtils.format(BatteryCapacity.getInstance().getUseTimeEstimate(type), 1);
            items.add(item);
        }
        // Only the first app time is shown, so a list of five entries still adds a single item.
        List<BatteryCapacity.AppTimeType> appTimes = BatteryCapacity.getInstance().getAppTimes();
        if (!appTimes.isEmpty()) {
            BatteryCapacity.AppTimeType type = appTimes.get(0);
            RemainingTimeCard.RemainingTimeItem item = new RemainingTimeCard.RemainingTimeItem();
            item.level = type.iconId;
            item.minutes = context.getResources().getColor(type.iconBgId);
            item.label = type.name;
            item.summary = type.timeStr;
            items.add(item);
        }
        return items;
    }

    /**
     * Same item layout as buildUseTimeItems, restricted to three types in a fixed order and
     * without the app-time entry.
     */
    public List<RemainingTimeCard.RemainingTimeItem> buildMainUseTimeItems() {
        List<RemainingTimeCard.RemainingTimeItem> items = new ArrayList<RemainingTimeCard.RemainingTimeItem>();
        BatteryCapacity.UseTimeType[] mUseTimeTypes = new BatteryCapacity.UseTimeType[]{
                BatteryCapacity.UseTimeType.TIME_TOTAL,
                BatteryCapacity.UseTimeType.TIME_CALL,
                BatteryCapacity.UseTimeType.TIME_WIFI
        };
        for (BatteryCapacity.UseTimeType type : mUseTimeTypes) {
            RemainingTimeCard.RemainingTimeItem item = new RemainingTimeCard.RemainingTimeItem();
            item.level = type.iconRscId;
            item.minutes = context.getResources().getColor(type.iconBgColor);
            item.label = LocaleManager.getInstance().getString(type.titleStringId);
            item.summary = NumberUtils.format(BatteryCapacity.getInstance().getUseTimeEstimate(type), 1);
            items.add(item);
        }
        return items;
    }

    /**
     * Does nothing if task or card is null. Three task names pick icons and texts. Any other name
     * leaves the four icon ids at 0 and title, description and detailDesc at null, while the
     * remaining fields are still filled.
     */
    public void fillConditionCard(Task task, ConditionCard card, boolean isMyTask) {
        if (task != null && card != null) {
            String taskName = task.mName;
            LocaleManager localeManager = LocaleManager.getInstance();
            int iconSrcId1 = 0;
            int iconBgId1 = 0;
            int iconSrcId2 = 0;
            int iconBgId2 = 0;
            String title = null;
            String description = null;
            String detailDesc = null;
            if (TextUtils.equals("task_charge_power", taskName)) {
                iconSrcId1 = R.mipmap.card_icon_plug;
                iconBgId1 = R.color.c_1fc78f;
                iconSrcId2 = R.mipmap.card_icon_charge;
                iconBgId2 = R.color.c_56b1fc;
                description = localeManager.getString(R.string.auto_save);
                detailDesc = localeManager.getString(R.string.auto_save_desc);
                title = localeManager.getString(R.string.save_on_charge_title);
            } else if (TextUtils.equals("task_charge_cooling", taskName)) {
                iconSrcId1 = R.mipmap.card_phone_temperature;
                iconBgId1 = R.color.c_f57173;
                iconSrcId2 = R.mipmap.card_overheat_cooler;
                iconBgId2 = R.color.c_43c7da;
                description = localeManager.getString(R.string.cool_down_save);
                detailDesc = localeManager.getString(R.string.cool_down_save_desc);
                title = localeManager.getString(R.string.protective_charge_title);
            } else if (TextUtils.equals("task_save_lockpower", taskName)) {
                iconSrcId1 = R.mipmap.card_phone_locked;
                iconBgId1 = R.color.c_1fc78f;
                iconSrcId2 = R.mipmap.card_icon_charge;
                iconBgId2 = R.color.c_56b1fc;
                description = localeManager.getString(R.string.lock_save);
                detailDesc = localeManager.getString(R.string.lock_save_desc);
                title = localeManager.getString(R.string.lock_screen_saving_title);
            }
            card.task = task;
            card.isMyTask = isMyTask;
            card.iconBgId1 = iconBgId1;
            card.iconBgId2 = iconBgId2;
            card.iconSrcId1 = iconSrcId1;
            card.iconSrcId2 = iconSrcId2;
            card.description = description;
            card.detailDesc = detailDesc;
            card.title = title;
            // Any mType other than 1 counts as a power-save card. This choice also picks the
            // operation label below when the task is not the user's.
            card.isPowerSave = task.mType != 1;
            // The user's own tasks always show the check label. Other tasks show the add-power or
            // add-charge label, depending on isPowerSave.
            card.operation = isMyTask ? localeManager.getString(R.string.card_check)
                    : (card.isPowerSave ? localeManager.getString(R.string.add_power_card)
                    : localeManager.getString(R.string.add_charge_card));
            card.count = task.mUserCount;
            // Only counts above 1 use the run_count_s string. For example, 3 gives run_count_s,
            // while both 1 and 0 use run_count.
            if (task.mRunCount > 1) {
                card.time = localeManager.getString(R.string.run_count_s, task.mRunCount);
            } else {
                card.time = localeManager.getString(R.string.run_count, task.mRunCount);
            }
        }
    }

    /**
     * Builds a condition card from the factory and fills it from the task repository. If getTask
     * returns null, fillConditionCard skips it and the card comes back unfilled.
     */
    public ConditionCard createConditionCard(String taskName) {
        // Despite its name, this holds whether the task is in the user's task list, and it is
        // passed as isMyTask.
        boolean isMarketCard = TaskRepository.getInstance().isInMyTasks(taskName);
        ConditionCard conditionCard = (ConditionCard) CardFactory.create(CardType.CARD_TYPE_CONDITION);
        fillConditionCard(TaskRepository.getInstance().getTask(taskName), conditionCard, isMarketCard);
        return conditionCard;
    }

    //加载进程列表数据
    public synchronized void loadBoostProcesses(final OnFinishedCallback callback) {
        // The synchronized modifier covers only the call that issues the request. The anonymous
        // callback's methods are not synchronized, so they are not covered by this lock.
        DataRequestHelper.requestData(new ProcessInfoDataRequestBean(true), new DataCallBack() {
            @Override
            public void onSuccess(DataResponse dataResponse) {
                handleResponse((ProcessInfoDataResponseBean) dataResponse);
            }

            @Override
            public void onFailure(DataError dataError) {
                // On failure the list is emptied rather than left stale, and the callback still
                // runs, so the refreshAll chain keeps going.
                boostPackages.clear();
                if (callback != null) {
                    callback.onFinished();
                }
            }

            // Rebuilds boostPackages from the processes marked as recommended to kill and adds up
            // their useMemory values.
            public void handleResponse(ProcessInfoDataResponseBean dataResponseBean) {
                boostPackages.clear();

                int size = 0;
                ProcessInfo processInfo;
                for (Iterator<ProcessInfo> iter = dataResponseBean.processList.iterator(); iter.hasNext(); ) {
                    processInfo = iter.next();
                    // Null entries, entries with empty package names, and processes not
                    // recommended to kill are skipped. They add neither a package nor memory.
                    if (processInfo != null && !TextUtils.isEmpty(processInfo.packageName) && processInfo.isRecommentToKill()) {
                        boostPackages.add(processInfo.packageName);
                        size += processInfo.useMemory;
                    }
                }

                // The stored total is updated only when it is positive. If no process qualifies,
                // the previously saved key_boost_memory_size stays. For example, two processes
                // using 30 and 45 store 75.
                if (size > 0) {
                    SharedPref.putInt(context, "key_boost_memory_size", size);
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    //加速的进程包名数组
    public List<String> getBoostPackages() {
        // Returns the live list, not a copy, so later loads and removals show up in what callers
        // hold, and changes callers make alter the shared state.
        return boostPackages;
    }

    //加载防止受保护应用数据
    public synchronized void loadAutoRunApps(final OnFinishedCallback callback) {
        // Same callback pattern as loadBoostProcesses. The failure path empties the list and still
        // calls back, so the refresh chain continues.
        DataRequestHelper.requestData(new AutoRunDataRequestBean(), new DataCallBack() {
            @Override
            public void onSuccess(DataResponse dataResponse) {
                handleResponse((AutoRunDataResponseBean) dataResponse);
            }

            @Override
            public void onFailure(DataError dataError) {
                autoRunPackages.clear();
                if (callback != null) {
                    callback.onFinished();
                }
            }

            public void handleResponse(AutoRunDataResponseBean dataResponseBean) {
                // Counts every entry returned, including null entries and entries without a
                // package name, which the loop below leaves out. So this count can be larger than
                // getAutoRunCount.
                autoRunAppCount = dataResponseBean.canForceStopApps.size();

                autoRunPackages.clear();
                ApplicationInfo applicationInfo;
                for (Iterator<ApplicationInfo> iter = dataResponseBean.canForceStopApps.iterator(); iter.hasNext(); ) {
                    applicationInfo = iter.next();
                    // Only entries with a usable package name go into the list that cards show and
                    // that removeItem edits.
                    if (applicationInfo != null && !TextUtils.isEmpty(applicationInfo.packageName)) {
                        autoRunPackages.add(applicationInfo.packageName);
                    }
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    //防受保护未停用应用的包名数组
    public List<String> getAutoRunPackages() {
        // Live list shared with removeItem, removeItems and clearItems.
        return autoRunPackages;
    }

    //防受保护未停用应用的个数
    public int getAutoRunCount() {
        // Goes down as packages are removed, while getAutoRunAppCount keeps the total from the
        // last load.
        return autoRunPackages.size();
    }

    //防受保护应用的总个数
    public int getAutoRunAppCount() {
        // Changes only when loadAutoRunApps succeeds; failures and clearItems leave it as it was.
        return autoRunAppCount;
    }

    //防同类唤醒应用的总个数
    public int getPeerWakeupAppCount() {
        // Number of groups from the last successful peer-wakeup load, not the number of distinct
        // packages; see getWakeupAppCount.
        return peerWakeupAppCount;
    }

    //加载耗电排行数据
    public synchronized void loadPowerUsage(final OnFinishedCallback callback) {
        // Uses a progress callback, so a partial list of up to three apps can show before the
        // final ranking arrives. This load is not part of refreshAll.
        DataRequestHelper.requestData(new PowerUsageDataRequestBean(), new ProgressCallBack() {
            @Override
            public void onProgress(ProgressBean progressBean) {
                handleProgress((PowerUsageDataProgressBean) progressBean);
            }

            @Override
            public void onSuccess(DataResponse dataResponse) {
                handleResponse((PowerUsageDataResponseBean) dataResponse);
            }

            // Failure leaves powerUsageItems untouched and never calls the callback, so a caller
            // waiting on it is not told.
            @Override
            public void onFailure(DataError dataError) {

            }

            // Runs only while no ranking is held. Once any items exist, from an earlier progress
            // step or a final result, progress updates no longer replace them.
            public void handleProgress(PowerUsageDataProgressBean dataProgressBean) {
                if (!powerUsageItems.isEmpty()) {
                    return;
                }

                List<PowerRankCard.PowerRankItem> items = new ArrayList<PowerRankCard.PowerRankItem>();
                ApplicationInfo applicationInfo;
                PowerRankCard.PowerRankItem item;
                for (Iterator<ApplicationInfo> iter = dataProgressBean.applicationInfos.iterator(); iter.hasNext(); ) {
                    // Stops after three items. A null entry still produces an item with null
                    // fields and counts toward the three.
                    if (items.size() >= 3) {
                        break;
                    }
                    applicationInfo = iter.next();
                    String label = null;
                    String value = null;
                    String unit = null;
                    if (applicationInfo != null) {
                        label = applicationInfo.packageName;
                        value = PackageUtils.getAppLabel(context, label);
                        // The dash stands in for a usage value that progress data does not carry.
                        unit = "--";
                    }
                    item = new PowerRankCard.PowerRankItem();
                    item.label = label;
                    item.value = value;
                    item.unit = unit;
                    items.add(item);
                }
                // An empty progress list keeps the current items rather than clearing them.
                if (!items.isEmpty()) {
                    powerUsageItems.clear();
                    powerUsageItems.addAll(items);
                }
            }

            // Takes the first three entries of powerUsageList, in the order received, and replaces
            // the items shown, even ones set during progress.
            public void handleResponse(PowerUsageDataResponseBean dataResponseBean) {
                List<PowerRankCard.PowerRankItem> items = new ArrayList<PowerRankCard.PowerRankItem>();
                PowerUsageInfo powerUsageInfo;
                PowerRankCard.PowerRankItem item;
                for (Iterator<PowerUsageInfo> iter = dataResponseBean.powerUsageList.iterator(); iter.hasNext(); ) {
                    if (items.size() >= 3) {
                        break;
                    }
                    powerUsageInfo = iter.next();
                    String label = null;
                    String value = null;
                    String unit = null;
                    if (powerUsageInfo.applicationInfo != null) {
                        label = powerUsageInfo.applicationInfo.packageName;
                        value = PackageUtils.getAppLabel(context, label);
                        // Rates below 1 show as "<1%", and other rates show the value followed by
                        // %. For example, 0.4 gives "<1%" and 12 gives "12%".
                        unit = (powerUsageInfo.powerUsageRate < 1 ? "<1" : powerUsageInfo.powerUsageRate) + "%";
                    }
                    item = new PowerRankCard.PowerRankItem();
                    item.label = label;
                    item.value = value;
                    item.unit = unit;
                    items.add(item);
                }
                // An empty final list keeps the previous items and skips the callback.
                if (!items.isEmpty()) {
                    powerUsageItems.clear();
                    powerUsageItems.addAll(items);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }
        });
    }

    //耗电排行app的列表
    public List<PowerRankCard.PowerRankItem> getPowerUsageItems() {
        // Live list, replaced in place by the progress and response handlers.
        return powerUsageItems;
    }

    //加载防同类唤醒应用数据
    public synchronized void loadPeerWakeup(final OnFinishedCallback callback) {
        // Sets two different counters. peerWakeupAppCount is the number of groups, and
        // wakeupAppCount is the number of distinct packages across all groups.
        DataRequestHelper.requestData(new PeerWakeupDataRequestBean(), new DataCallBack() {
            @Override
            public void onSuccess(DataResponse dataResponse) {
                handleResponse((PeerWakeupDataResponseBean) dataResponse);
            }

            @Override
            public void onFailure(DataError dataError) {
                // Only the distinct-package count is reset; the group count and the installed flag
                // keep their last values.
                wakeupAppCount = 0;
                if (callback != null) {
                    callback.onFinished();
                }
            }

            // For example, groups {a, b} and {b, c} give peerWakeupAppCount 2 and wakeupAppCount
            // 3, because b is counted once.
            public void handleResponse(PeerWakeupDataResponseBean dataResponseBean) {
                peerWakeupAppCount = dataResponseBean.canForceStopApps.size();

                peerWakeupInstalled.set(dataResponseBean.isInstalledPeerWakeupApp);
                List<String> packageNames = new ArrayList<String>();
                for (Iterator<PeerWakeupGroup> iter = dataResponseBean.canForceStopApps.iterator(); iter.hasNext(); ) {
                    PeerWakeupGroup peerWakeupGroup = iter.next();
                    // List.contains makes this dedup quadratic in the number of packages. It keeps
                    // the first-seen order.
                    for (String string : peerWakeupGroup.apps) {
                        if (!packageNames.contains(string)) {
                            packageNames.add(string);
                        }
                    }
                }
                wakeupAppCount = packageNames.size();
                packageNames.clear();
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * Distinct packages from the last successful load, or 0 after a failure or
     * clearItems(CHANGED_WAKEUP).
     */
    public int getWakeupAppCount() {
        return wakeupAppCount;
    }

    /**
     * Declared here but used by loadPeerWakeup, clearItems and getWakeupAppCount above; field
     * order does not matter for instance fields.
     */
    private int wakeupAppCount;

    /**
     * Live list, set only through setStoppedPackages and clearItems.
     */
    public List<String> getAutoRunStoppedPackages() {
        return autoRunStoppedPackages;
    }

    public List<String> getPeerWakeupStoppedPackages() {
        return peerWakeupStoppedPackages;
    }

    //刷新全部卡片数据
    public void refreshAll(final OnFinishedCallback callback) {
        // getAndSet makes the check and the claim one atomic step, so a second call while a chain
        // is running returns at once, and its callback is never called.
        if (!refreshing.getAndSet(true)) {
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Each load starts from the previous one's callback, so the three requests run
                    // one at a time in a fixed order. The failure path of each load also calls
                    // back, so the chain always reaches its end.
                    loadBoostProcesses(new OnFinishedCallback() {
                        @Override
                        public void onFinished() {
                            loadAutoRunApps(new OnFinishedCallback() {
                                @Override
                                public void onFinished() {
                                    loadPeerWakeup(new OnFinishedCallback() {
                                        @Override
                                        public void onFinished() {
                                            // Reset only after the last load reports, which lets
                                            // the next refreshAll start a new chain.
                                            refreshing.set(false);
                                            if (callback != null) {
                                                callback.onFinished();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Stored as given; setCleanSize does not check the value.
     */
    private long cleanSize = 0;

    /**
     * Sends the clean-changed broadcast even when the value is the same as before.
     */
    public void setCleanSize(long cleanSize) {
        this.cleanSize = cleanSize;
        this.notifyChanged(ChangedEnum.CHANGED_CLEAN);
    }

    public long getCleanSize() {
        return cleanSize;
    }

    private String randomPercent;

    /**
     * Chosen once and cached, so every later call returns the same text for the life of the
     * instance.
     */
    public String getRandomPercent() {
        if (TextUtils.isEmpty(randomPercent)) {
            long seed = System.currentTimeMillis();
            Random random = new Random(seed);
            // nextInt(10) gives 0 to 9, so the result is between 90% and 99%. For example, a draw
            // of 4 gives "94%".
            randomPercent = (90 + random.nextInt(10)) + "%";
        }
        return randomPercent;
    }

    /**
     * Live list filled by loadAppLockPackages and empty until a non-empty load arrives.
     */
    public List<String> getAppLockPackages() {
        return appLockPackages;
    }

    public void loadAppLockPackages() {
        AppLockLoader2 loader = new AppLockLoader2(context);
        // Integer.MAX_VALUE is passed as the first argument of load, so it places no practical
        // limit there.
        loader.load(Integer.MAX_VALUE, new AppLockLoader2.AppLockCallback() {
            @Override
            public void onLoaded(List<String> list) {
                // A null or empty result keeps the previous list, so a load that finds nothing
                // does not clear earlier packages.
                if (list != null && !list.isEmpty()) {
                    appLockPackages.clear();
                    appLockPackages.addAll(list);
                }
            }
        });
    }

    /**
     * Reads the stored scan counts and returns null when the value is missing or does not split
     * into exactly three parts.
     */
    public ArrayList<CleanCard.CleanIconTile> getClearScanItems() {
        String count = LockScreenPrefs.getString2(context, "sp_key_clear_scan_count", "");
        if (TextUtils.isEmpty(count)) {
            return null;
        }
        // String.split drops trailing empty strings, so "5;;" gives one part and "4;2;" gives two,
        // and both return null. "12;3;5" gives three tiles with hints 12, 3 and 5.
        String[] tempArray = count.split(";");
        if (tempArray != null && tempArray.length == 3) {
            final int[] mCountsTitle = new int[]{
                    R.string.clean_main_catory_trashfiles,
                    R.string.result_spacemanager_systemjunk,
                    R.string.result_spacemanager_Large
            };

            final int[] mCountsIcon = new int[]{
                    R.drawable.ic_cached,
                    R.drawable.ic_folder,
                    R.drawable.ic_bigfolder
            };

            final int[] mCountsIconBg = new int[]{
                    R.color.system_file_icon_bg,
                    R.color.app_cache_icon_bg,
                    R.color.large_file_icon_bg
            };
            ArrayList<CleanCard.CleanIconTile> tiles = new ArrayList<>();
            // The loop index lines up each part with the matching entry in the three resource
            // arrays. The tile's width, height and gravity fields receive the title, icon and
            // background resource ids.
            for (int i = 0; i < tempArray.length; i++) {
                CleanCard.CleanIconTile tile = new CleanCard.CleanIconTile();
                tile.width = mCountsTitle[i];
                tile.height = mCountsIcon[i];
                tile.gravity = mCountsIconBg[i];
                tile.hint = tempArray[i];
                tiles.add(tile);
            }
            return tiles;
        }
        return null;
    }

    /**
     * Set only through setBatteryTemp and used only by getBatteryTempOffset. It is separate from
     * the stored value that getBatteryTemperature reads.
     */
    private int batteryTemp;

    public void setBatteryTemp(int v) {
        batteryTemp = v;
    }

    /**
     * For example, a stored 31 gives 6 and a stored 20 gives -6.
     */
    public int getBatteryTempOffset() {
        return batteryTemp - 25;
    }

    /**
     * Reads the stored temperature, defaulting to 0 when nothing is saved, and rounds it to a
     * whole number.
     */
    public int getBatteryTemperature() {
        float batteryTemp = SharedPref.getInt(context, "sp_key_battery_temperature", 0);
        // Values of 100 or more are divided by ten before rounding. For example, 365 becomes 36.5
        // and rounds to 37, while 42 stays 42.
        float temp = batteryTemp >= 100.0F ? batteryTemp / 10.0F : batteryTemp;
        return Math.round(temp);
    }
}
