/*
 * Wraps PackageManager lookups for other apps. These cover launching them, finding launcher
 * activities, reading labels, icons, version codes and signatures, and telling system apps from
 * user apps. Several methods catch exceptions and return a neutral value instead (false, null, an
 * empty string or set, or 1), so callers check that value rather than catch errors.
 */
package com.qihoo360.mobilesafe.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageUtils {

    /**
     * With no launch intent, addFlags throws on the null intent, and the catch falls back to the
     * activity found by findLauncherComponent. An exception from that second startActivity is not
     * caught here. NEW_TASK is needed because context may not be an activity.
     */
    public static void launchApp(Context context, String packageName){
        try{
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch(Exception e) {
            Intent intent = new Intent();
            ComponentName componentName = findLauncherComponent(context, packageName);
            if(componentName != null){
                intent.setComponent(componentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns the first launcher activity of the package in query order, or null when it has none.
     */
    public static ComponentName findLauncherComponent(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);

        for(ResolveInfo resolveInfo : apps){
            if(resolveInfo.activityInfo.packageName.equals(packageName)){
                return new ComponentName(packageName, resolveInfo.activityInfo.name);
            }
        }
        return null;
    }

    /**
     * True only when the package is known and its public source file exists on disk; any
     * exception, including an unknown package, gives false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName){
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;

            File file = new File(appInfo.publicSourceDir);
            if (file.exists())
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Drawable getAppIcon(Context context, String pkgName){
        Drawable icon = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            icon = appInfo.loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return icon;
    }

    /**
     * Returns an empty string on failure. An empty label becomes the package name, and a label
     * longer than 64 characters is cut to its first 64.
     */
    public static String getAppLabel(Context context, String pkgName){
        String appLabel = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            ApplicationInfo appInfo = packInfo.applicationInfo;

            appLabel = appInfo.loadLabel(packageManager).toString();
            if (TextUtils.isEmpty(appLabel)){
                appLabel = pkgName;
            }
            if(!TextUtils.isEmpty(appLabel) && appLabel.length() > 64){
                appLabel = appLabel.substring(0, 64);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appLabel;
    }

    public static PackageInfo getPackageInfo2(Context context, String pkgName){
        PackageInfo packInfo = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            packInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packInfo;
    }

    /** Where a file downloaded from url is kept: the app's cache, named by the url's hash. */
    public static String getDownloadPath(Context context, String url){
        // String.valueOf turns a null url into the text "null". A negative hash prints as unsigned
        // hex, so -1 becomes ffffffff.
        return new java.io.File(context.getCacheDir(), Integer.toHexString(String.valueOf(url).hashCode())).getAbsolutePath();
    }

    public static String getArchiveLabel(Context context, String archiveFile){
        String appLabel = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            // The archive's source paths are set to the file so getApplicationLabel can read the
            // label from it. A null archive result throws on the next line, which yields the empty
            // string.
            PackageInfo packInfo = packageManager.getPackageArchiveInfo(archiveFile, PackageManager.GET_ACTIVITIES);
            ApplicationInfo appInfo = packInfo.applicationInfo;
            appInfo.sourceDir = archiveFile;
            appInfo.publicSourceDir = archiveFile;

            appLabel = packageManager.getApplicationLabel(appInfo).toString();
            if (TextUtils.isEmpty(appLabel)){
                appLabel = appInfo.packageName;
            }
            if(!TextUtils.isEmpty(appLabel) && appLabel.length() > 64){
                appLabel = appLabel.substring(0, 64);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appLabel;
    }

    /**
     * Returns 1 when the package info cannot be read.
     */
    public static int getVersionCode(Context context, String packageName){
        PackageInfo packageInfo = getPackageInfo2(context, packageName);
        if(packageInfo != null){
            return packageInfo.versionCode;
        }
        return 1;
    }

    public static Set<String> getLauncherPackages(Context context){
        // A set, so a package with several launcher activities appears once; it stays empty if the
        // query throws.
        Set<String> packageNames = new HashSet<String>();

        try {
            final PackageManager packageManager = context.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);

            for(ResolveInfo resolveInfo : apps){
                packageNames.add(resolveInfo.activityInfo.packageName);
            }
        } catch (Exception e) {
        }
        return packageNames;
    }

    /** 2 for a system app (or an update of one), 1 for a user app, 0 when it is not installed. */
    public static int getAppType(String packageName, PackageManager pm) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // Either the system flag or the updated-system-app flag is enough to count as a system
            // app.
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0 ? 2 : 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static List<ApplicationInfo> getInstalledApps(PackageManager pm) {
        return pm.getInstalledApplications(0);
    }
}
