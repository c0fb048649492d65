/*
 * Watches battery and memory readings and decides which of several reminder notifications to post.
 * Creating the singleton registers a process-scan callback with AppConfig and starts a scan. That
 * callback records the heaviest eligible app in drainAppPackage, which later checks read.
 * checkBatteryInfo, checkAutoRunApps and checkSmartLock each test their own conditions and post
 * message codes to the inherited handler, and onMessage has a case for each of those codes that
 * calls NotifyManager. batteryLevel and memoryUsage are written by checkBatteryInfo and read back
 * by onMessage, so they hold the last reading.
 */
package com.qihoo.batterysaverplus.notify.function;

import com.qihoo360.common.utils.Utils;
import android.content.pm.ApplicationInfo;
import android.os.Message;
import android.text.TextUtils;

import com.meldabex.lockscreen.Charge;
import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.app.AppConfig.ProcessScanListener;
import com.qihoo.batterysaverplus.base.BaseComponent;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.utils.PowerAlarmWhiteList;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.auto_run.AutoRunDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.auto_run.AutoRunDataResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.security.gamebooster.GameBoosterManager;
import com.qihoo.security.gamebooster.LocalGamePkg;
import com.qihoo360.mobilesafe.core.helper.SafeCoreHelper;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class NotifyChecker extends BaseComponent {
    private static NotifyChecker sInstance = null;
    /**
     * Set true just before the constructor starts its scan and cleared when that scan reports
     * back; no code in this class reads it.
     */
    private final AtomicBoolean isScanning = new AtomicBoolean(false);
    private final ProcessScanListener processScanListener = new ProcessScanCallback(this);
    /**
     * Last battery level seen by checkBatteryInfo; onMessage codes 100 and 200 pass it on to
     * compute the remaining-time texts.
     */
    private int batteryLevel;
    private int memoryUsage;
    private AppConfig appConfig;
    private SafeCoreHelper safeCoreHelper;
    /**
     * Package of the heaviest qualifying app from a scan. It stays null until a scan qualifies
     * one, and a later scan that qualifies none leaves the old value in place.
     */
    private String drainAppPackage;
    private final Comparator<ProcessInfo> memoryComparator = new MemoryComparator();

    /**
     * Receives the result of the scan the constructor starts and holds the checker explicitly to
     * write its fields.
     */
    class ProcessScanCallback implements ProcessScanListener {
        final NotifyChecker checker;

        ProcessScanCallback(NotifyChecker notifyChecker) {
            this.checker = notifyChecker;
        }

        @Override
        public void onScanFinished(List<ProcessInfo> list, Map<String, ProcessCpuUsage.UsageEntry> map) {
            // Cleared before any early return, so a null or empty result still ends the scanning
            // state.
            this.checker.isScanning.set(false);
            if (list != null && list.size() > 0) {
                List candidates = new ArrayList();
                for (ProcessInfo processInfo : list) {
                    // Only processes with flag 0 are candidates, and none the user keeps from drain
                    // reminders (the app detail's box).
                    if (processInfo.flag == 0 && !PowerAlarmWhiteList.isInWhiteList(processInfo.packageName)) {
                        candidates.add(processInfo);
                    }
                }
                if (candidates.isEmpty()) {
                    return;
                }
                // The comparator sorts in descending order, so index 0 is the candidate using the
                // most memory.
                Collections.sort(candidates, this.checker.memoryComparator);
                ProcessInfo topProcess = (ProcessInfo) candidates.get(0);
                long useMemory = topProcess.useMemory;
                // Remember the heaviest app when it uses more than a tenth of the total memory
                if (!"com.qihoo.batterysaverplus".equals(topProcess.packageName)) {
                    // Both sides use integer division. Example: with a total of 4,000,000, a
                    // useMemory of 500,000 gives 50,000 > 40,000 and is recorded, while 390,000
                    // gives 39,000 and is not.
                    if (useMemory / 10 > Utils.getMemoryTotalKb() / 100) {
                        this.checker.drainAppPackage = topProcess.packageName;
                    }
                }
            }
        }

        @Override
        public void onProgress(int total, int completed) {
        }
    }

    /**
     * Orders by useMemory from largest to smallest: 800 against 300 returns -1 and equal values
     * return 0. It returns fixed signs rather than a difference, so large values cannot overflow.
     */
    class MemoryComparator implements Comparator<ProcessInfo> {
        @Override
        public int compare(ProcessInfo processInfo, ProcessInfo processInfo2) {
            return compareByMemory(processInfo, processInfo2);
        }

        public int compareByMemory(ProcessInfo processInfo, ProcessInfo processInfo2) {
            if (processInfo.useMemory < processInfo2.useMemory) {
                return 1;
            }
            return processInfo.useMemory > processInfo2.useMemory ? -1 : 0;
        }
    }

    /**
     * Lazily creates the one shared checker; the first call runs the constructor and so starts the
     * process scan.
     */
    public static synchronized NotifyChecker getInstance() {
        NotifyChecker notifyChecker;
        synchronized (NotifyChecker.class) {
            if (sInstance == null) {
                sInstance = new NotifyChecker();
            }
            notifyChecker = sInstance;
        }
        return notifyChecker;
    }

    /**
     * The listener is registered before scanProcesses is called, so the scan result has a listener
     * to reach.
     */
    public NotifyChecker() {
        this.appConfig = AppConfig.getInstance(this.appContext);
        this.appConfig.setProcessScanListener(this.processScanListener);
        this.isScanning.set(true);
        this.appConfig.scanProcesses(false);
    }

    /**
     * Each rule below is tested on its own, so one reading can post several messages. Example:
     * level 35 and memory 80 post both 200 and 300, while level 50 and memory 72 post neither.
     */
    public void checkBatteryInfo(BatteryInfo batteryInfo) {
        // Does nothing on null input or outside the hours that NetworkUtil.isWithinHours(9, 22)
        // accepts.
        if (batteryInfo != null && NetworkUtil.isWithinHours(9, 22)) {
            this.batteryLevel = batteryInfo.mLevel;
            if (BatteryTemperatureManager.getInstance().isOverheated(batteryInfo)) {
                BatteryTemperatureManager.getInstance().notifyExamIfNeeded();
            }
            this.memoryUsage = NetworkUtil.getMemoryUsagePercent();
            if (this.batteryLevel < 40 && this.memoryUsage > 70 && !NotifyUtils.isActiveNotifyBlocked(this.appContext, NotifyEnum.NOTIFY_RULE_LOW_REMIND)) {
                this.handler.sendMessage(this.handler.obtainMessage(200));
            }
            if (this.memoryUsage > 75 && !NotifyUtils.isActiveNotifyBlocked(this.appContext, NotifyEnum.NOTIFY_RULE_DRAIN_APP_LIST)) {
                this.handler.sendMessage(this.handler.obtainMessage(300));
            }
            // Created on first use and reused for later readings.
            if (this.safeCoreHelper == null) {
                this.safeCoreHelper = new SafeCoreHelper(this.appContext);
            }
            String foregroundPackage = this.safeCoreHelper.getTopPackageName();
            // Needs a recorded drain app that is not the current foreground app (an empty
            // foreground name also passes) nor one the user keeps from drain reminders.
            if ((TextUtils.isEmpty(foregroundPackage) || !foregroundPackage.equals(this.drainAppPackage)) && this.drainAppPackage != null
                    && !PowerAlarmWhiteList.isInWhiteList(this.drainAppPackage) && !NotifyUtils.isExceptionNotifyBlocked(this.appContext, NotifyEnum.NOTIFY_RULE_DRAIN_APP)) {
                this.handler.sendMessage(this.handler.obtainMessage(500));
            }
            // Posts 501 once seven days (604800000 ms) have passed since the stored app-lock guide
            // time. With no stored time the default of 0 makes the gap huge, so it passes at once;
            // abs also covers a clock set back.
            if (Math.abs(System.currentTimeMillis() - SharedPref.getLong(this.appContext, "key_applock_guide_dialog_shown_time", 0L)) >= 604800000L && !NotifyUtils.isAppLockNotifyBlocked(this.appContext, NotifyManager.ID_APP_LOCK)) {
                this.handler.sendMessage(this.handler.obtainMessage(501));
            }
            // More than 2 recorded shows turns this reminder off; with 2 or fewer, 502 is still
            // posted when the recommend check allows it.
            boolean powerSaveShownEnough = SharedPref.getInt(this.appContext, "key_app_powersave_have_show_times", 0) > 2;
            if (!powerSaveShownEnough && !NotifyUtils.isRecommendShownRecently(this.appContext, 4124, 168)) {
                this.handler.sendMessage(this.handler.obtainMessage(502));
            }
        }
    }

    /**
     * Runs at most once per 48 hours (172800000 ms). The time is saved before the request goes out
     * and onFailure does nothing, so a failed request waits for the next window.
     */
    public void checkAutoRunApps() {
        long lastCheckTime = SharedPref.getLong(this.appContext, "sp_key_last_check_auto_battery_status", 0L);
        if (Math.abs(System.currentTimeMillis() - lastCheckTime) > 172800000L) {
            SharedPref.setLong(this.appContext, "sp_key_last_check_auto_battery_status", System.currentTimeMillis());
            requestAutoRunData(NotifyManager.ID_AUTO_RUN_COUNT);
        }
    }

    public void checkSmartLock() {
        // Acts only while smart lock is off and its guide has not been skipped.
        if (!SmartLockManager.getInstance().isEnabled() && !SharedPref.getBoolean(this.appContext, "key_charge_tab_smart_lock_guide_skipped", false)) {
            Charge charge = ScreenChargingHelper.getInstance().charge;
            ScreenChargingHelper.getCharge(this.appContext, ScreenChargingHelper.getInstance().charge);
            if (charge.isCharging()) {
                // The delay argument is in milliseconds, so the message follows almost at once.
                this.handler.sendMessageDelayed(this.handler.obtainMessage(503), 3L);
            }
        }
    }

    /**
     * Handles the codes posted by the check methods. Codes 100 and 200 read a fresh memory
     * percentage, while 300 passes the memoryUsage stored by the last checkBatteryInfo call.
     */
    @Override
    protected void onMessage(Message message) {
        List list;
        int index = 0;
        switch (message.what) {
            case 100:
                list = this.appConfig.getTopApps(5);
                if (list != null && list.size() > 0) {
                    long usage = NetworkUtil.getMemoryUsagePercent();
                    // The third argument is 60% of usage, truncated: usage 80 gives 48.
                    String[] texts = NetworkUtil.getRemainTimeTexts(this.batteryLevel, usage, (long) (usage * 0.6f));
                    NotifyManager.getInstance().showRemainTimeNotify(ExamStatus.DANGER, texts[0] + texts[1]);
                    return;
                }
                return;
            case 200:
                // The show time is stored before the notification is built.
                SharedPref.setLong(this.appContext, "show_battery_low_power_remind_notify", System.currentTimeMillis());
                long usage = NetworkUtil.getMemoryUsagePercent();
                long reduced = (long) (usage * 0.6f);
                String[] texts = NetworkUtil.getRemainTimeTexts(this.batteryLevel, usage, reduced);
                // The same 60% figure is also formatted as a duration: usage 75 gives 45.
                NotifyManager.getInstance().showLowPowerNotify(ExamStatus.DANGER, texts[0] + texts[1], NetworkUtil.formatDuration((float) reduced));
                return;
            case 300:
                // Shows nothing when the top-app list is null or empty; the booster time is stored
                // only when the list notification is shown.
                list = this.appConfig.getTopApps(5);
                if (list != null && list.size() > 0) {
                    SharedPref.setLong(this.appContext, "sp_key_last_nofity_booster", System.currentTimeMillis());
                    NotifyManager.getInstance().showDrainAppListNotify(ExamStatus.DANGER, list, NotifyManager.ID_DRAIN_APP_LIST, this.memoryUsage);
                    return;
                }
                return;
            case 500:
                // Skips both null and empty package names.
                if (!TextUtils.isEmpty(this.drainAppPackage)) {
                    NotifyManager.getInstance().showDrainAppNotify(ExamStatus.DANGER, this.drainAppPackage);
                    return;
                }
                return;
            case 501:
                NotifyManager.getInstance().showAppLockNotify();
                return;
            case 502:
                // Needs no existing game shortcut and more than 3 local games: 4 games qualify, 3
                // do not. Null package names are left out of the list passed on.
                if (!GameBoosterManager.getInstance().isShortcutCreated()) {
                    list = GameBoosterManager.getInstance().getLocalGames();
                    if (list != null && list.size() > 3) {
                        GameBoosterManager.getInstance();
                        String shortcutName = GameBoosterManager.getShortcutName();
                        List arrayList = new ArrayList();
                        while (index < list.size()) {
                            String pkgName = ((LocalGamePkg) list.get(index)).getPkgName();
                            if (pkgName != null) {
                                arrayList.add(pkgName);
                            }
                            index++;
                        }
                        NotifyManager.getInstance().showGameBoostNotify(arrayList, shortcutName);
                        return;
                    }
                    return;
                }
                return;
            case 503:
                if (!NotifyUtils.isRecommendNotifyBlocked(this.appContext, NotifyEnum.NOTIFY_RULE_SMARTLOCK)) {
                    NotifyManager.getInstance().showSmartLockNotify();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Requests the auto-run list asynchronously. The anonymous callback collects package names and
     * picks the notification by type; a failure produces no notification.
     */
    private void requestAutoRunData(final int type) {
        DataRequestHelper.requestData(new AutoRunDataRequestBean(), new DataCallBack() {
            @Override
            public void onSuccess(DataResponse dataResponse) {
                handleResponse((AutoRunDataResponseBean) dataResponse);
            }

            public void handleResponse(AutoRunDataResponseBean autoRunDataResponseBean) {
                List packageNames = new ArrayList();
                Iterator it = autoRunDataResponseBean.canForceStopApps.iterator();
                while (it.hasNext()) {
                    ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                    // Skips null entries and entries with an empty package name.
                    if (!(applicationInfo == null || TextUtils.isEmpty(applicationInfo.packageName))) {
                        packageNames.add(applicationInfo.packageName);
                    }
                }
                // ID_AUTO_RUN needs more than 3 apps, ID_AUTO_RUN_COUNT at least 3. checkAutoRunApps
                // passes ID_AUTO_RUN_COUNT.
                if (type == NotifyManager.ID_AUTO_RUN && packageNames.size() > 3) {
                    NotifyManager.getInstance().showAutoRunNotify(ExamStatus.DANGER, packageNames);
                }
                if (type == NotifyManager.ID_AUTO_RUN_COUNT && packageNames.size() >= 3) {
                    NotifyManager.getInstance().showAutoRunCountNotify(ExamStatus.DANGER, packageNames.size());
                }
            }

            @Override
            public void onFailure(DataError dataError) {
            }
        });
    }
}
