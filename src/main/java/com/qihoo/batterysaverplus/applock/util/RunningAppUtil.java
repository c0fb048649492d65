/*
 * Reports whether ActivityManager's running-process list shows any process with a uid other than
 * this app's. Below API 21 the answer is always yes, without querying.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class RunningAppUtil {

    /**
     * An exception from getRunningAppProcesses gives false. The branch below API 21 gives true
     * instead.
     */
    public static boolean hasOtherRunningProcess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            ActivityManager activityManager = (ActivityManager) context
                    .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            try {
                List<RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
                return hasForeignProcess(infos);
            } catch (Exception e) {}
            return false;
        }
    }

    /**
     * Returns on the first non-null entry whose uid differs from Process.myUid. A null list, an
     * empty list, or a list holding only this app's own uid gives false.
     */
    public static boolean hasForeignProcess(List<RunningAppProcessInfo> processInfos) {
        boolean result = false;
        if (android.os.Build.VERSION.SDK_INT < 21) {
            result = true;
        } else {
            if (processInfos != null) {
                int selfId = android.os.Process.myUid();
                for(RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo != null && processInfo.uid != selfId) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

}
