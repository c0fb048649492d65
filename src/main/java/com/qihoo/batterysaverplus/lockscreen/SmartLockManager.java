/*
 * Holds the app-wide charging-screen state and passes screen and battery events on to
 * ScreenChargingHelper. getInstance builds one instance on the application context. Its
 * constructor reads the battery state, starts a worker thread and, in the main process, registers
 * a screen state listener that also runs mode, task and temperature work on those events. The fast
 * charge and smart boost switches live in the helper, and the guide dialog checks combine them
 * with remote config values and stored times.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.activity.FastChargeTipsActivity;
import com.meldabex.lockscreen.remaintime.StaticHandler;
import com.meldabex.lockscreen.util.LockScreenSharedPref;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.extratime.task.TaskTrigger;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.ModePrefs;
import com.qihoo.batterysaverplus.mode.ui.SmartModeUtils;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.receiver.ScreenStateReceiver;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.batterysaverplus.ui.ads.PushAdvManager;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.List;

public class SmartLockManager implements StaticHandler.MessageHandler {
    /**
     * Public and set lazily by getInstance, so reading it directly before the first getInstance
     * gives null.
     */
    public static SmartLockManager instance;
    private Context context;
    /**
     * 1 when the battery was charging or full at construction, otherwise 0.
     */
    private int batteryStatus = 0;
    private ScreenStateReceiver smartLockReceiver;

    private ScreenChargingHelper chargingHelper;
    private Handler workHandler;

    private SmartLockManager(Context context) {
        this.context = context;
        chargingHelper = ScreenChargingHelper.getInstance();
        // The battery state is read only here, so isChargingOrFull reflects the state at
        // construction.
        readBatteryStatus(context);
        initWorkHandler(context);
        // Screen events reach the charging screen, modes and tasks from the main process only.
        if ("com.qihoo.batterysaverplus".equals(BatteryPlusApplication.getCurrentProcessName())) {
            initReceiver();
        }
    }

    /**
     * The thread is started before its looper is read, since getLooper waits for a started thread
     * to create its looper.
     */
    private void initWorkHandler(Context context) {
        HandlerThread thread = new HandlerThread("smartlock");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public void notifyUserPresent() {
        chargingHelper.onUserPresent();
    }

    /**
     * Each screen-on schedules a push ad request and refreshes remote config before the charging
     * helper is told.
     */
    public void notifyScreenOn() {
        PushAdvManager.getInstance().scheduleRequest();
        RemoteConfig.refresh();
        chargingHelper.onScreenOn();
    }

    public void notifyScreenOff() {
        chargingHelper.onScreenOff();
    }

    public void notifyBatteryChanged(Intent intent) {
        chargingHelper.onBatteryStatusChanged(intent);
    }

    public void notifyChargeConnected(Intent intent) {
        chargingHelper.onBatteryConnectChanged(intent);
    }

    public static synchronized SmartLockManager getInstance() {
        if (instance == null) {
            instance = new SmartLockManager(BatteryPlusApplication.getContext());
        }
        return instance;
    }



    public void initReceiver() {
        smartLockReceiver = new ScreenStateReceiver(context);
        smartLockReceiver.setListener(receiverListener);
    }

    /**
     * Receives callbacks from ScreenStateReceiver; each callback first forwards to the shared
     * instance, then runs its extra work.
     */
    private final ScreenStateReceiver.Listener receiverListener = new ScreenStateReceiver.Listener() {
        @Override
        public void onUserPresent() {
            SmartLockManager.getInstance().notifyUserPresent();
            ModeManager.getInstance(context).boostIfNeeded(1);
        }

        @Override
        public void onScreenOn() {
            SmartLockManager.getInstance().notifyScreenOn();
            // A nonzero lock switch type shows the smart mode lock switch dialog on every
            // screen-on.
            if (ModePrefs.getInt("mode.smart_switch_on_lock_type", 0) != 0) {
                SmartModeUtils.showLockSwitchDialog();
            }
        }

        @Override
        public void onScreenOff() {
            SmartLockManager.getInstance().notifyScreenOff();
            TaskTrigger.getInstance().checkLockPowerTask();
            BatteryTemperatureManager.getInstance().clearOldDbRecords();
        }
    };

    /**
     * Reports stat 13008 with src unless src is 11, stores the switch under
     * fast_charge_function_switch_status, then hands it to the helper. isFastChargeEnabled reads
     * the helper's state, not that stored value.
     */
    public void setFastChargeEnabled(boolean enabled, int src, boolean isShowMenu) {
        if (src != 11) {
            StatsReporter.report(13008, src);
        }
        SharedPref.setBoolean(context, "fast_charge_function_switch_status", enabled);
        chargingHelper.setOpenFastChargeFunc(enabled, isShowMenu);
    }


    public boolean isFastChargeEnabled() {
        return chargingHelper.isOpenFastChargeFunc();
    }

    public boolean isSmartBoostEnabled() {
        return chargingHelper.isOpenSmartBoostSwitch();
    }

    /** The smart lock (charging screen) runs when fast charge or smart boost is on. */
    public boolean isEnabled() {
        return isFastChargeEnabled() || isSmartBoostEnabled();
    }

    public void setSmartBoost(boolean enabled, boolean isShowMenu) {
        chargingHelper.setSmartBoostStatus(enabled, isShowMenu);
    }

    /**
     * True only when the remote mobile charging switch is on and neither fast charge nor smart
     * boost is enabled, that is, the remote switch combined with the negation of isEnabled.
     */
    public boolean canShowChargingGuide() {
        boolean isShowFunctionGuideDialog = true;
        boolean isMobileChargingEnable = isMobileChargingEnabled(context);
        if (!isMobileChargingEnable
                || isFastChargeEnabled() || getInstance().isSmartBoostEnabled()) {
            isShowFunctionGuideDialog = false;
        }
        return isShowFunctionGuideDialog;
    }

    /**
     * The remote default of 1 makes the switch on when the setting is absent; any other remote
     * value turns it off.
     */
    public boolean isMobileChargingEnabled(Context context) {
        return RemoteConfig.getInt("smartlock", "key_smartlock_mobile_charging_switch", 1) == 1;
    }

    public long getGuideDialogDelay() {
        return chargingHelper.getSmartLockGuideDialogDelayTime();
    }

    /**
     * Shows the home guide dialog only when all of these hold: mobile charging and show-on-home
     * are on remotely, both features are off, this is not the first app start, at least
     * getGuideDialogDelay ms have passed since install, and more than 7 days (604,800,000 ms) have
     * passed since the last display time. Math.abs makes a stored time in the future count by its
     * distance. After showing, the current time goes to a ModePrefs key, while the last display
     * time is read from LockScreenSharedPref.
     */
    public void showGuideDialogIfNeeded() {
        boolean isMobileChargingEnable = isMobileChargingEnabled(context);
        boolean isShowOnHomeFromRemote = isShowOnHomeEnabled();
        boolean isFirstBoot = chargingHelper.isTheFirstStartApp();
        long lastTimeShowFunctionGuideDialog = LockScreenSharedPref.getLong(context, "smart_lock_app_internal_guide_dialog_last_display_time", 0L);
        long intervalSinceShowFunctionGuideDialog = Math.abs(System.currentTimeMillis() - lastTimeShowFunctionGuideDialog);

        long delay = getGuideDialogDelay();
        boolean showTimeArrived = Math.abs(System.currentTimeMillis() - chargingHelper.getAppInstallTime()) >= delay;

        if (isMobileChargingEnable && isShowOnHomeFromRemote
                && !isFastChargeEnabled()
                && !isSmartBoostEnabled()
                && !isFirstBoot
                && showTimeArrived
                && intervalSinceShowFunctionGuideDialog > AlarmManager.INTERVAL_DAY * 7) {
            UiHelper.showHomeGuideDialog(context);
            ModePrefs.putLong("mode.key_show_battery_mode_smartlock_guide_show_time", System.currentTimeMillis());
        }
    }

    /**
     * Shows the result page guide only while the stored show count is below 1 and at least 3 days
     * (259,200,000 ms) have passed since key_rating_lastest_show_time. With no stored time the
     * interval is the whole epoch time, so only the count can block it. This method updates
     * neither value.
     */
    public void showRatingGuideIfNeeded() {
        long lastTime = SharedPref.getLong(context, "key_rating_lastest_show_time", 0L);
        int times = SharedPref.getInt(context, "smart_lock_guide_dialog_in_result_page_show_times", 0);

        long intervalTime = System.currentTimeMillis() - lastTime;
        if (times < 1 && intervalTime >= AlarmManager.INTERVAL_DAY * 3) {
            UiHelper.showResultPageGuideDialog(context, 1);
        }
    }


    /**
     * Checks the top activity of the first running task against either guide activity by a
     * class-name contains match. getRunningTasks is deprecated on newer Android and may return
     * only the caller's own tasks.
     */
    public boolean isGuidePageForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        return runningTasks != null && runningTasks.size() != 0 && null != runningTasks.get(0) && (runningTasks.get(0).topActivity.getClassName().contains(OneTapSaveDialogActivity.class.getName()) || runningTasks.get(0).topActivity.getClassName().contains(FastChargeTipsActivity.class.getName()));
    }

    public boolean isShowOnHomeEnabled() {
        return RemoteConfig.getInt("smartlock", "key_smartlock_guidialog_is_show_when_enter_home_page", 1) == 1;
    }

    @Override
    public void handleMessage(Message msg) {

    }


    public boolean isChargingOrFull() {
        return batteryStatus == 1;
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED broadcast by passing a null receiver, which returns
     * the last broadcast without registering anything. A null result leaves batteryStatus at 0,
     * and both CHARGING and FULL map to 1.
     */
    private void readBatteryStatus(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        batteryStatus = isCharging ? 1 : 0;
    }
}
