package com.qihoo.batterysaverplus.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.qihoo.batterysaverplus.applock.AppLockConfig;
import com.qihoo.batterysaverplus.app.AppStatsManager;
import com.qihoo.batterysaverplus.calldisplay.CallDisplayHelper;
import com.qihoo.batterysaverplus.cleanup.CleanScheduler;
import com.qihoo.batterysaverplus.lockscreen.charging.ChargingMonitor;
import com.qihoo.batterysaverplus.notify.function.BatteryNoticeFunction;
import com.qihoo.batterysaverplus.notify.function.NotifyChecker;
import com.qihoo.batterysaverplus.notify.function.NotifyFunctionManager;
import com.qihoo.batterysaverplus.notify.main.MainNotifyController;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.powermanager.PowerUsageInPeriod;
import com.qihoo.security.ipc.InternalServiceControl;
import com.qihoo.security.service.BatteryInfoListener;

import de.greenrobot.event.EventBus;

/**
 * The app's service hub: each client binds it with the action of the binder it wants, and
 * onBind hands that binder back (null for an action no part serves). Started with
 * ACTION_NOTIFICATION it shows the app's status bar notification again; a button of that
 * notification comes back with its index. It hosts the ChargingMonitor: its battery samples
 * refresh the notification and its periodic check runs the notice checks, samples the app-kill
 * statistics (once bound) and shows the junk notification when the daily scan found enough.
 */
public class BatteryPlusService extends Service implements BatteryInfoListener {

    /** Binds the app-kill statistics (AppStatsManager). */
    public static final String ACTION_APPSTATS = "com.qihoo.security.service.APPSTATS";
    public static final String ACTION_NOTIFICATION = "com.qihoo.batterysaverplus.action.function.notification";

    private AppStatsManager appStats;
    private InternalServiceControl.Service internalControl;
    private PowerUsageInPeriod powerUsageInPeriod;
    private BatteryNoticeFunction batteryNotice;
    private MainNotifyController notifyController;
    private ChargingMonitor chargingMonitor;

    /** Hands each battery change to the battery notices. */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryInfo info = BatteryTemperatureManager.getInstance().getBatteryInfo(intent);
            if (info != null && batteryNotice != null) {
                batteryNotice.updateBatteryInfo(info);
            }
        }
    };

    /**
     * Starts what runs as long as the app does: the call reminder's listeners, the battery
     * notices, which watch the top app and memory through this hub's internal control, and the
     * daily junk scan when a day has passed since the last one.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        CallDisplayHelper callDisplay = CallDisplayHelper.getInstance();
        callDisplay.startPhoneListener();
        callDisplay.registerCallLogObserver();
        callDisplay.registerOutgoingCallReceiver();
        if (internalControl == null) {
            internalControl = new InternalServiceControl.Service(this);
        }
        batteryNotice = new BatteryNoticeFunction(this, internalControl);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        CleanScheduler.startCleanIfDue();
        notifyController = new MainNotifyController(this, null);
        chargingMonitor = new ChargingMonitor(this, this);
    }

    @Override
    public void onDestroy() {
        CallDisplayHelper.getInstance().unregisterAll();
        unregisterReceiver(batteryReceiver);
        chargingMonitor.release();
        EventBus.getDefault().unregister(notifyController);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return null;
        }
        if (ACTION_APPSTATS.equals(action)) {
            if (appStats == null) {
                appStats = new AppStatsManager(this);
            }
            appStats.requestRefresh();
            return appStats;
        }
        if (ClientInfo.BIND_ACTION.equals(action)) {
            return ProcessClearService.getInstance(this);
        }
        if ("com.qihoo.batterysaverplus.service.APP_LOCK".equals(action)) {
            return AppLockConfig.getInstance().getBinder();
        }
        if ("PowerUsageInPeriodAction".equals(action)) {
            if (powerUsageInPeriod == null) {
                powerUsageInPeriod = new PowerUsageInPeriod(this);
            }
            return powerUsageInPeriod;
        }
        if (InternalServiceControl.ACTION.equals(action)) {
            if (internalControl == null) {
                internalControl = new InternalServiceControl.Service(this);
            }
            return internalControl;
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NOTIFICATION.equals(intent.getAction()) && !NotifyFunctionManager.isStopped()) {
            notifyController.onLevelChanged(intent.getIntExtra("com.qihoo.batterysaverplus.index.function.notification", -1));
            notifyController.updateBatteryInfo(null);
        }
        return START_STICKY;
    }

    @Override
    public void onBatteryInfoChanged(BatteryInfo info) {
        if (!NotifyFunctionManager.isStopped()) {
            notifyController.updateBatteryInfo(info);
        }
    }

    @Override
    public void onPeriodicCheck() {
        NotifyChecker.getInstance().checkAutoRunApps();
        NotifyChecker.getInstance().checkSmartLock();
        CleanScheduler.requestNotification();
        if (appStats != null) {
            appStats.requestRefresh();
        }
    }
}
