/*
 * Answers permission questions for the app lock by calling AppOpsManager through reflection, and
 * falls back to permissive answers when that fails. hasUsageStatsAccess and checkAppOp handle the
 * usage-stats op, while canDrawOverlays and getOverlayOpResult handle the overlay op. Both paths
 * look methods up with findMethodOrNull. isSpecialAccessDenied combines the usage-stats answer
 * with RunningAppUtil's process check.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

@SuppressWarnings("ALL")
public class PermissionUtil2 {

    /**
     * Checks the "android:get_usage_stats" op for the calling uid and a fixed package string.
     * checkAppOp returns 0 on any failure, and MODE_ALLOWED is 0, so a failed lookup counts as
     * access granted.
     */
    public static boolean hasUsageStatsAccess(Context context) {
        int mode = checkAppOp("android:get_usage_stats", Binder.getCallingUid(), "com.qihoo.batterysaverplus", context);
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * True only when both checks fail. Below API 21, RunningAppUtil reports another process as
     * running, so this is always false there.
     */
    public static boolean isSpecialAccessDenied(Context context) {
        return (!isOtherAppRunning(context) && !hasUsageStatsAccess(context));
    }

    public static boolean isOtherAppRunning(Context context) {
        return RunningAppUtil.hasOtherRunningProcess(context);
    }

    public static boolean canDrawOverlays(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 19) {
            return true;
        } else {
            try {
                Object result = getOverlayOpResult(context);
                if (result != null && result instanceof Integer) {
                    return ((Integer) result).intValue() == AppOpsManager.MODE_ALLOWED;
                }
            } catch (Exception e) {}
            // Null results, non-Integer results and every caught exception end here and report the
            // permission as granted. That includes a NullPointerException from findMethodOrNull
            // when the AppOps service is null.
            return true;
        }
    }

    /**
     * Returns the raw checkOpNoThrow result for this app's own uid and package name. Returns null
     * when the package info, the method or the call is unavailable.
     */
    private static Object getOverlayOpResult(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        Object systemService = context.getSystemService(Context.APP_OPS_SERVICE);
        final Method checkOpNoThrowMethod = findMethodOrNull(systemService, "checkOpNoThrow", int.class, int.class, String.class);
        if (checkOpNoThrowMethod == null) {
            return null;
        } else {
            try {
                // Fallback op code for OP_SYSTEM_ALERT_WINDOW when the field is not available
                int value = 24;
                // Only a missing field keeps the fallback value. Any other reflection error
                // reaches the outer catch, which yields null.
                try {
                    value = (int) systemService.getClass().getField("OP_SYSTEM_ALERT_WINDOW").get(null);
                } catch (NoSuchFieldException e) {
                }
                return checkOpNoThrowMethod.invoke(systemService, value, applicationInfo.uid, applicationInfo.packageName);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Invokes checkOp(String, int, String) on the AppOps service and returns its Integer result. A
     * missing method, a non-Integer result or any exception gives 0.
     */
    public static int checkAppOp(String op, int uid, String packageName, Context context) {
        try {
            final Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOpMethod = findMethodOrNull(appOps, "checkOp", String.class, int.class, String.class);
            if (checkOpMethod != null) {
                Object result = checkOpMethod.invoke(appOps, op, uid, packageName);
                if (result != null && result instanceof Integer) {
                    return (Integer) result;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * getMethod finds public methods only, inherited ones included, and needs exact parameter
     * types. A null obj throws NullPointerException here, which the catch in checkAppOp or
     * canDrawOverlays absorbs.
     */
    private static Method findMethodOrNull(Object obj, String method, Class<?> ...params) {
        Method result;
        try {
            result = obj.getClass().getMethod(method, params);
        } catch (SecurityException e) {
            result = null;
        } catch (NoSuchMethodException e) {
            result = null;
        }
        return result;
    }

}
