package com.qihoo.batterysaverplus.v5;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The package lists the charging lock screen asks its host for: the alarm apps whose alarms the
 * system keeps (the lock screen times those itself), the other lock-screen apps, and the
 * background apps to kill while charging.
 */
public class PackageListLoaders {

    /** The app that set the next system alarm clock. */
    public static PackageListLoader createAlarmLoader(final Context context) {
        return new PackageListLoader() {
            @Override
            public void load(List<String> packages) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                AlarmManager.AlarmClockInfo info = am == null ? null : am.getNextAlarmClock();
                PendingIntent show = info == null ? null : info.getShowIntent();
                if (show != null && show.getCreatorPackage() != null) {
                    packages.add(show.getCreatorPackage());
                }
            }
        };
    }

    /** Installed apps, not ours nor the system's, that may dismiss the keyguard: lock screens. */
    public static PackageListLoader createOtherLockScreenLoader(final Context context) {
        return new PackageListLoader() {
            @Override
            public void load(List<String> packages) {
                List<PackageInfo> infos = context.getPackageManager().getPackagesHoldingPermissions(
                        new String[]{Manifest.permission.DISABLE_KEYGUARD}, 0);
                for (PackageInfo info : infos) {
                    if (isOtherUserApp(context, info.packageName)) {
                        packages.add(info.packageName);
                    }
                }
            }
        };
    }

    /** Running apps, not ours nor the system's, in the background. */
    public static PackageListLoader createToBeKilledLoader(final Context context) {
        return new PackageListLoader() {
            @Override
            public void load(List<String> packages) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
                if (processes == null) {
                    return;
                }
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                            || process.pkgList == null) {
                        continue;
                    }
                    for (String pkg : process.pkgList) {
                        if (isOtherUserApp(context, pkg) && !packages.contains(pkg)) {
                            packages.add(pkg);
                        }
                    }
                }
            }
        };
    }

    private static boolean isOtherUserApp(Context context, String pkg) {
        if (pkg == null || pkg.equals(context.getPackageName())) {
            return false;
        }
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(pkg, 0);
            return (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
