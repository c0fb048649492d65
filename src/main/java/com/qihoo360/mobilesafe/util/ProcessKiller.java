/*
 * Kills the first of this app's running processes named with the package name plus ":scanner", and
 * does nothing if none is running. The ActivityManager is fetched once from the application
 * context when the class loads.
 */
package com.qihoo360.mobilesafe.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

import java.util.List;

public class ProcessKiller {

    private static ActivityManager activityManager = (ActivityManager) BatteryPlusApplication
            .getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

    public static void killScannerProcess() {

        String scannerProcess = BatteryPlusApplication.getAppContext().getPackageName()
                + ":scanner";

        List<ActivityManager.RunningAppProcessInfo> list = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : list) {
            if (scannerProcess.equals(process.processName)) {
                Process.killProcess(process.pid);
                break;
            }
        }

    }
}
