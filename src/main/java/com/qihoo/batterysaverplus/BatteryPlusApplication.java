package com.qihoo.batterysaverplus;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.qihoo.batterysaverplus.app.DaemonMain;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.lockscreen.LockScreenSdkImpl;
import com.qihoo.batterysaverplus.lockscreenbridge.LockScreenConfig;
import com.qihoo.batterysaverplus.lockscreenbridge.LockScreenController;
import com.qihoo.batterysaverplus.lockscreenbridge.LockScreenPrefStore;
import com.qihoo.batterysaverplus.lockscreenbridge.SmartLockSettings;
import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.meldabex.lockscreen.sdk.LockScreenSDK;

import com.qihoo.security.library.applock.monitor.AppLockMonitor;
import com.qihoo.utils.help.CloudConfigHelper;
import com.qihoo.security.library.applock.util.AppLockSettings;
import com.meldabex.adv.AdvProviderImpl;
import com.meldabex.adv.help.init.MagicSdk;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * The app's Application: keeps the context every part reads through the static getters and
 * starts the parts that run in the background.
 */
public class BatteryPlusApplication extends Application {

    private static BatteryPlusApplication instance;
    private static Context appContext;

    public static BatteryPlusApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // the first start records the install time the notices' install-age and new-user rules read
        if (SharedPref.getLong(this, "key_new_user_install_time", 0L) == 0L) {
            SharedPref.setLong(this, "key_new_user_install_time", System.currentTimeMillis());
        }
        if (AppLockSettings.isLockEnabled(this)) {
            AppLockMonitor.start(this);
        }
        MagicSdk.getInstance().sdkInitialize(this, new AdvProviderImpl(this), null);
        DaemonMain.startDaemon(this);
        RemoteConfig.init();
        CloudConfigHelper.refreshCloudSwitch(this);
        // the charging lock screen's host: ads, boost, settings, stats and screens of this app
        LockScreenSdkImpl lockScreenHost = new LockScreenSdkImpl(this);
        LockScreenSDK.getInstance().init(this, lockScreenHost, lockScreenHost, lockScreenHost, lockScreenHost);
        // the float lock screen's host: cloud config, prefs, switches and the lock page
        LockScreenManager.getInstance().init(this, new LockScreenConfig(), new LockScreenPrefStore(),
                new SmartLockSettings(), new LockScreenController());
    }

    /** The name of the process this code runs in, or null when the system does not list it. */
    public static String getCurrentProcessName() {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
