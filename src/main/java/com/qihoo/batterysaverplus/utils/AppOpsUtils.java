/*
 * Answers permission questions for the app: whether usage-stats access is granted, whether
 * SecurityBlockChecker reports a block, and whether overlay windows may be drawn. The AppOps
 * checks use findMethod to locate checkOp or checkOpNoThrow on the system service by reflection,
 * then invoke it. Failures lean toward allowing: a missing method, an exception or a non-Integer
 * result makes checkAppOp report MODE_ALLOWED and canDrawOverlays report true.
 */
package com.qihoo.batterysaverplus.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import com.qihoo360.mobilesafe.core.permission.SecurityBlockChecker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsUtils {

    /**
     * 判断是否授权了查看应用使用信息的权限
     */
    public static boolean isUsageStatsAllowed(Context context) {
        // Pairs the uid from Binder.getCallingUid with a fixed package name string, and any lookup
        // failure counts as allowed because of checkAppOp's fallback.
        return checkAppOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Binder.getCallingUid(), "com.qihoo.batterysaverplus",
                context) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * @return true 表示未被安全中心拦截，但查看应用使用信息的权限未授权
     */
    public static boolean isBlocked(Context context) {
        // True only when both sub-checks are false: not security-blocked with usage stats denied
        // gives true, while a security block gives false whatever the usage-stats mode is.
        return !AppOpsUtils.isSecurityBlocked(context)
                && !AppOpsUtils.isUsageStatsAllowed(context);
    }

    /**
     * 判断是否被安全中心拦截
     */
    public static boolean isSecurityBlocked(Context context) {
        return SecurityBlockChecker.isBlocked(context);
    }


    /**
     * 检查有没有弹窗权限
     * android 4.4 以下直接返回true
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            try {
                Object mode = getAlertWindowOpResult(context);
                if (mode != null && (mode instanceof Integer)) {
                    // Only an Integer mode other than MODE_ALLOWED, such as MODE_IGNORED, gives
                    // false. A null result, a non-Integer result or an exception, including one
                    // caused by a null AppOps service, falls through to true.
                    return (int) (Integer) mode == AppOpsManager.MODE_ALLOWED;
                }
            } catch (Exception e) {
            }
            return true;
        }
    }

    /**
     * 通过反射调用 checkOpNoThrow 检查悬浮窗权限
     */
    @SuppressLint("NewApi")
    private static Object getAlertWindowOpResult(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        Object object = context.getSystemService(Context.APP_OPS_SERVICE);
        Method checkMethod = findMethod(object, "checkOpNoThrow", int.class,
                int.class, String.class);
        if (checkMethod != null) {
            try {
                // Fallback op code, kept when the service class has no OP_SYSTEM_ALERT_WINDOW
                // field. The field is read with a null receiver, as a static field would be.
                int op = 24;
                try {
                    Field alertField = object.getClass().getField("OP_SYSTEM_ALERT_WINDOW");
                    op = (Integer) alertField.get(null);
                } catch (NoSuchFieldException e) {
                    // ignore
                }
                return checkMethod.invoke(object, op, applicationInfo.uid,
                        applicationInfo.packageName);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 反射调用 AppOpsManager.checkOp，失败时视为允许
     */
    public static int checkAppOp(String op, int callingUid, String callingPackage, Context context) {
        int checkOperation = AppOpsManager.MODE_ALLOWED;
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkMethod = findMethod(object, "checkOp", String.class, int.class, String.class);
            if (checkMethod != null) {
                // Reflection wraps any exception thrown by checkOp in an
                // InvocationTargetException, and the catch below turns that into MODE_ALLOWED.
                Object mode = checkMethod.invoke(object, op, callingUid, callingPackage);
                if (mode != null && (mode instanceof Integer)) {
                    checkOperation = (int) (Integer) mode;
                }
            }
        } catch (Exception e) {
            checkOperation = AppOpsManager.MODE_ALLOWED;
        }
        return checkOperation;
    }


    /**
     * Returns the public method with exactly these parameter types, or null when it is absent or
     * access is refused. A null object throws a NullPointerException to the caller.
     */
    private static Method findMethod(Object object, String methodName,
                                     Class<?>... parameterTypes) {
        try {
            return object.getClass().getMethod(methodName, parameterTypes);
        } catch (SecurityException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
