package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * App facts for notices and tasks: names and icons of apps and archives, and whether this app is
 * bound into another app that owns the charging screen (a bundled build); this build stands
 * alone, so neither binding holds.
 */
public class AppVersionUtil {

    public static boolean isBound() {
        return false;
    }

    public static boolean isLockBound() {
        return false;
    }

    public static String getAppName(Context context, String packageName) {
        return PackageUtils.getAppLabel(context, packageName);
    }

    /** The icon of the APK at path, or null when it can't be read. */
    public static Drawable loadIcon(Context context, String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            ApplicationInfo app = info.applicationInfo;
            app.sourceDir = path;
            app.publicSourceDir = path;
            return app.loadIcon(pm);
        } catch (Exception e) {
            return null;
        }
    }
}
