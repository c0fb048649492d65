/*
 * Wraps platform calls about the device and other apps: whether the keyguard is locked, which
 * activity would handle an intent, whether this app may start a given activity, and which activity
 * last came to the foreground. Methods that some platform versions may lack are found by
 * reflection through getMethod and cached in sMethods. Every public method catches exceptions and
 * returns a fallback value, null or false instead of throwing. With DEBUG false, nothing is
 * printed.
 */
package com.meldabex.lockscreen.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.os.ServiceManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidApiHelper {

    private static final boolean DEBUG = false;
    private static final String TAG = "X";
    /**
     * Reflection cache shared by all callers and guarded by synchronizing on the map itself. Keys
     * are method names alone, so each name must always be looked up on the same class with the
     * same parameter types.
     */
    private static final Map<String, MethodInfo> sMethods = new HashMap<String, MethodInfo>();

    private static final class MethodInfo {
        Method method;
    }

    /**
     * Returns the cached public Method for name, looking it up with Class.getMethod on first use.
     * A failed lookup returns null and is not cached, so the next call tries again.
     */
    private static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            synchronized (sMethods) {
                MethodInfo info = sMethods.get(name);
                if (info == null) {
                    Method method = cls.getMethod(name, parameterTypes);
                    info = new MethodInfo();
                    info.method = method;
                    sMethods.put(name, info);
                }
                return info.method;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isKeyguardLocked(Context context, boolean defaultVal) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Called by reflection, so a device without this method yields defaultVal rather than an
        // error. A null result also fails on the Boolean unboxing, lands in the catch and returns
        // defaultVal.
        Method method = getMethod(KeyguardManager.class, "isKeyguardLocked");
        if (method != null) {
            try {
                return ((Boolean) method.invoke(keyguardManager)).booleanValue();
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return defaultVal;
    }

    private static ComponentName getLastChoosenActivity(Context context, Intent intent) {
        try {
            // Asks the package service, through the IPackageManager binder, for the activity the
            // user last picked for this intent. It passes a null resolved type and
            // MATCH_DEFAULT_ONLY; any failure ends in null.
            Method method = getMethod(IPackageManager.class, "getLastChosenActivity", Intent.class, String.class, int.class);
            if (method != null) {
                IPackageManager pm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
                ResolveInfo resolveInfo = (ResolveInfo) method.invoke(pm, intent, null, PackageManager.MATCH_DEFAULT_ONLY);
                if ((resolveInfo != null) && (resolveInfo.activityInfo != null)) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    return new ComponentName(activityInfo.packageName, activityInfo.name);
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static ComponentName getBestActivity(Context context, Intent intent) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if ((resolveInfo != null) && (resolveInfo.activityInfo != null)) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // A match in the "android" package is the system's own chooser, which comes back
                // when several apps handle the intent and none is the default, so the last chosen
                // activity is used instead.
                if (!"android".equals(activityInfo.packageName)) {
                    return new ComponentName(activityInfo.packageName, activityInfo.name);
                }
            }
            return getLastChoosenActivity(context, intent);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Decides whether this app may start the activity. It returns false if the activity is not
     * exported or cannot be found, true if it needs no permission, and otherwise whether this
     * process's pid and uid hold that permission.
     */
    public static boolean checkComponentPermission(Context context, ComponentName component) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(component, 0);
            if (!activityInfo.exported) {
                return false;
            }
            if (TextUtils.isEmpty(activityInfo.permission)) {
                return true;
            }
            return context.checkPermission(activityInfo.permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static boolean isComponentExported(Context context, ComponentName component) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(component, 0);
            return activityInfo.exported;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static ComponentName getLastUsedActivity(Context context, Set<String> excludePackages,
            Set<ComponentName> excludeActivities) {
        ComponentName componentName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Before API 21 the recent task list is read directly: the first of at most five
            // recent tasks whose base component is outside excludePackages wins. excludeActivities
            // is not checked on this path.
            if (Build.VERSION.SDK_INT < 21) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RecentTaskInfo> runningTasks = activityManager.getRecentTasks(5, 0);
                if (runningTasks != null) {
                    for (ActivityManager.RecentTaskInfo info : runningTasks) {
                        Intent intent = info.baseIntent;
                        if ((intent != null) && (intent.getComponent() != null)
                                && (!excludePackages.contains(intent.getComponent().getPackageName()))) {
                            componentName = intent.getComponent();
                            break;
                        }
                    }
                }
            } else {
                AppOpsManager op = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // From API 21 on, usage events are read only when the usage-stats app-op is
                // allowed for this uid; any other mode leaves the result null.
                int mode = op.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    UsageStatsManager usageStatsManager = (UsageStatsManager) context
                            .getSystemService(Context.USAGE_STATS_SERVICE);
                    long now = System.currentTimeMillis();
                    long endTime = now;
                    long beginTime;
                    long step = 60000L;
                    long shift = 30000L;
                    long max = 86400000L;
                    UsageEvents events;
                    // One Event object is refilled by each getNextEvent call instead of allocating
                    // one per event.
                    UsageEvents.Event event = new UsageEvents.Event();
                    // scan backwards in overlapping one-minute windows, up to one day
                    for (; ((now - endTime) < max) && (componentName == null); endTime -= shift) {
                        beginTime = (endTime - step);
                        events = usageStatsManager.queryEvents(beginTime, endTime);
                        while (events.hasNextEvent()) {
                            events.getNextEvent(event);
                            if ((event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                                    && (!excludePackages.contains(event.getPackageName()))) {
                                ComponentName component = new ComponentName(event.getPackageName(), event.getClassName());
                                if (excludeActivities.contains(component)) {
                                    continue;
                                }
                                // Later events in the same window overwrite earlier ones, so the
                                // most recent qualifying foreground move in that window is kept.
                                componentName = component;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        // validComp rejects a component with a null class or package name before it is returned.
        if (componentName != null && validComp(componentName)) {
            return componentName;
        }
        return null;
    }

    public static boolean validComp(ComponentName c) {
        return (c != null && c.getClassName() != null && c.getPackageName() != null);
    }
}
