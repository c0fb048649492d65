/*
 * Package-manager lookups that catch every exception and return a fallback. isInstalled checks
 * that an installed package's public source file still exists on disk. getAppLabel and
 * getArchiveLabel load a display label for an installed package or an APK path, fall back to the
 * package name and cap the result at 64 characters.
 */
package com.qihoo.security.opti.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public class PackageUtils {

    /**
     * Gives false when the package is unknown, when any exception occurs, or when the package is
     * registered but its publicSourceDir file is missing.
     */
    public static boolean isInstalled(Context context, String pkgName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            ApplicationInfo ai = info.applicationInfo;
            File file = new File(ai.publicSourceDir);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the empty string if the lookup throws.
     */
    public static String getAppLabel(Context context, String pkgName) {
        String appLabel = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            ApplicationInfo applicationInfo = pi.applicationInfo;
            appLabel = applicationInfo.loadLabel(pm).toString();
            // An empty loaded label is replaced by the package name itself.
            if (TextUtils.isEmpty(appLabel)) {
                appLabel = pkgName;
            }

            if (!TextUtils.isEmpty(appLabel)) {
                if (appLabel.length() > 64)
                    appLabel = appLabel.substring(0, 64);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    /**
     * getPackageArchiveInfo returns null for a file it cannot parse; the resulting exception is
     * caught and the empty string returned. Both source paths are pointed at the file so the label
     * can be loaded from that archive.
     */
    public static String getArchiveLabel(Context context, String sourceDir) {
        String appLabel = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
            ApplicationInfo applicationInfo = pi.applicationInfo;
            applicationInfo.sourceDir = sourceDir;
            applicationInfo.publicSourceDir = sourceDir;
            appLabel = pm.getApplicationLabel(applicationInfo).toString();
            if (TextUtils.isEmpty(appLabel)) {
                appLabel = applicationInfo.packageName;
            }

            if (!TextUtils.isEmpty(appLabel)) {
                if (appLabel.length() > 64)
                    appLabel = appLabel.substring(0, 64);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabel;
    }
}
