/*
 * Reports whether the running-process list contains an entry with a uid other than this app's.
 * Below API 21 both overloads answer true without looking; on later versions the Context overload
 * fetches the list from ActivityManager and hands it to the list overload.
 */
package com.qihoo.security.library.applock.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class ProcessChecker {
    public static boolean hasOtherProcesses(Context appContext) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        ActivityManager am = (ActivityManager) appContext.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            return hasOtherProcesses(processes);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasOtherProcesses(List<ActivityManager.RunningAppProcessInfo> processes) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        if (processes != null) {
            int myUid = android.os.Process.myUid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Null entries are skipped, and a null list yields false.
                if (process != null && process.uid != myUid) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }
}
