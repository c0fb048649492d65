/*
 * Forwards the results of the app's process scanner, reached through AppConfig, to LockScreenSDK.
 * A single scan listener built in the constructor turns scan results into a list of package names
 * recommended to kill. After a clean, the same listener passes on the cleared count.
 * startListening registers the listener and turns auto scan on, refreshProcessList forces a scan,
 * and stopListening removes only the listener and leaves auto scan on.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.content.Context;

import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo360.mobilesafe.service.ProcessInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LockScreenBoostManager {

    private AppConfig processManager;
    private AppConfig.ProcessScanListener boostCallback;
    public static LockScreenBoostManager instance = null;

    /**
     * Creates the instance lazily with the application context. The method is synchronized, so the
     * checks already run under the class lock.
     */
    public static synchronized LockScreenBoostManager getInstance() {
        if (instance == null) {
            synchronized (LockScreenBoostManager.class) {
                if (instance == null) {
                    instance = new LockScreenBoostManager(BatteryPlusApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    private LockScreenBoostManager(Context context) {
        initCallback(context);
    }


    private void initCallback(Context context) {
        processManager = AppConfig.getInstance(context);
        boostCallback = new AppConfig.ProcessScanListener() {
            @Override
            public void onScanFinished(List<ProcessInfo> processInfoList, Map<String, ProcessCpuUsage.UsageEntry> cpuUsageMap) {
                // A null or empty scan sends null, while a non-empty scan with nothing recommended
                // sends an empty list. Example: three processes with one recommended to kill yield
                // a one-element list.
                if (processInfoList == null || processInfoList.isEmpty()) {
                    LockScreenSDK.getInstance().onBoostListDataLoaded(null);
                } else {
                    List<String> array = new ArrayList<String>();
                    for (ProcessInfo info:processInfoList) {
                        if (info != null && info.isRecommentToKill()) {
                            array.add(info.packageName);
                        }
                    }
                    LockScreenSDK.getInstance().onBoostListDataLoaded(array);
                }
            }

            @Override
            public void onCleanFinished(int total, int cleared) {
                // Only the cleared count is forwarded; total is not passed on.
                LockScreenSDK.getInstance().onOneKeyClearFinish(cleared);
            }
        };
    }

    public void refreshProcessList() {
        if (processManager != null) {
            processManager.forceScan();
        }
    }


    public void startListening() {
        processManager.addListener(boostCallback);
        processManager.setAutoScan(true);
    }

    public void stopListening() {
        processManager.removeListener(boostCallback);
    }

    public void oneKeyClean() {
        processManager.oneKeyClean();
    }


}
