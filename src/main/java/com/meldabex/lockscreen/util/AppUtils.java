/*
 * Static helpers for display measurement and unit conversion, bitmap sizing, soft keyboard
 * control, small parsing and arithmetic routines, opening an app's settings page, and querying
 * installed, running, stopped and foreground apps. init caches the default icon and display
 * metrics in static fields on first use, and noAdData caches its answer the same way. Process
 * queries go through ActivityManager and fall back to the SDK's own process listing when that list
 * looks unusable. Version checks choose between older and newer platform calls.
 */
package com.meldabex.lockscreen.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.lib.appmgr.AppEntry;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtils {

    private static final String TAG = "AppUtils";
    private static final int ICON_SIZE = 48;
    private static final int VERSION_CODES_KITKAT = 19;

    private static Drawable mDefaultDrawable;
    private static DisplayMetrics mDisplaymetrics;

    /**
     * Fills each cache only while it is null, so the default icon and display metrics are read
     * once per process and kept, even if the display later changes.
     */
    private static void init(Context context) {
        if (mDefaultDrawable == null) {
            mDefaultDrawable = context.getPackageManager().getDefaultActivityIcon();
        }
        if (mDisplaymetrics == null) {
            mDisplaymetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(mDisplaymetrics);
        }
    }

    public static Drawable getDefaultDrawable(Context context) {
        init(context);
        return mDefaultDrawable;
    }

    /**
     * On API 19+ it prefers getAllocationByteCount via reflection, which counts the whole
     * allocation of a reused bitmap. If that fails or the API is older, it falls back to
     * getByteCount on API 12+ and finally to row bytes times height. A null bitmap counts as 0.
     */
    @TargetApi(12)
    private static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // api >= 19
            try {
                Method method = Bitmap.class.getMethod("getAllocationByteCount");
                return ((Integer) method.invoke(bitmap)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= 12) { // api >= 12
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 缩放参数
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raises the sample size until it reaches width / reqWidth and then height / reqHeight, so
        // the result is the larger integer quotient and at least 1. For example, 1000x800 against
        // 300x300 gives quotients 3 and 2, so 3. reqWidth and reqHeight must be non-zero.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        int w = width / reqWidth;
        while (w > inSampleSize) {
            inSampleSize++;
        }

        int h = height / reqHeight;
        while (h > inSampleSize) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * 获取横屏，竖屏情况下的各种宽高信息
     *
     * @param context
     */
    @SuppressWarnings("deprecation")
    public void getMetrics(Activity context) {
        // 获取屏幕高度
        int width, height;
        width = context.getWindowManager().getDefaultDisplay().getWidth();

        height = context.getWindowManager().getDefaultDisplay().getHeight();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        @SuppressWarnings("unused")
        float density = dm.density;

        @SuppressWarnings("unused")
        int densityDpi = dm.densityDpi;

        @SuppressWarnings("unused")
        float xdpi = dm.xdpi;

        @SuppressWarnings("unused")
        float ydpi = dm.ydpi;

        @SuppressWarnings("unused")
        int width1 = dm.widthPixels;

        @SuppressWarnings("unused")
        int height1 = dm.heightPixels;

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int screenWidth1, screenHeight1;// 竖屏

        DisplayMetrics dm2 = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm2);
        density = dm2.density;
        densityDpi = dm2.densityDpi;
        xdpi = dm2.xdpi;
        ydpi = dm2.ydpi;
        screenWidth1 = dm2.widthPixels;
        screenHeight1 = dm2.heightPixels;
        {
            screenWidth = dm2.widthPixels;
            screenHeight = dm2.heightPixels;
        }
    }

    public static int getDimension(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, truncated to 3 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework's status_bar_height dimension by name. An id of 0 means it is
        // absent, and the height is reported as 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getTitleBarHeight(Activity target) {
        // The content view's top includes both bars, so subtracting the status bar leaves the
        // title bar. Before layout the top is 0 and the result is negative.
        return target.getWindow().findViewById(android.R.id.content).getTop()
                - getStatusBarHeight(target);
    }

    public static void showSoftInput(Context context, View edit) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edit, 0);
    }

    public static void hideSoftInput(Context context, View edit) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is addressed to the window that edit is attached to, through its window token.
        inputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    // 密度
    public static float getDensity() {
        float density = 1;
        try {
            // Reads density through the SDK's own context, so no caller context is needed. Any
            // exception on the way leaves the default of 1.
            density = LockScreenSDK.getInstance().getContext().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
        }

        return density;

    }

    public static float getDensity(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        return density;
    }

    public static int getRandomNum(int min, int max) {
        // min is inclusive and max exclusive, because Math.random() is below 1: getRandomNum(5,
        // 10) yields 5 to 9.
        return min + (int) (Math.random() * (max - min));
    }

    public static int getProgress(long cur, long total) {
        if (total == 0) {
            return 0;
        }
        // cur is multiplied before dividing, in long, so small ratios are not lost: 30 of 120
        // gives 3000 / 120 = 25. A total of 0 returns 0 instead of dividing.
        return (int) (cur * 100 / total);
    }

    public static float getRating(String rating) {
        if (rating != null) {
            // A two-character rating is read as tenths, so "45" becomes 4.5. Anything else is
            // parsed as is, and a non-numeric string makes Float.valueOf throw
            // NumberFormatException.
            if (rating.trim().length() == 2) {
                return Float.valueOf(rating) / 10;
            } else {
                return Float.valueOf(rating);
            }

        }
        return 0f;
    }

    public static int[] getLocationOnScreen(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        return location;
    }

    /**
     * 全角转半角
     *
     * @param input String.
     */
    public static String ToDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space, mapped to the ASCII space 32.
            if (c[i] == 12288) {
                c[i] = (char) 32;

                continue;
            }
            // Full-width forms 65281 to 65374 sit 65248 above ASCII 33 to 126, so subtracting
            // shifts them down; for example, 65313 becomes 65, the letter A. A null input throws.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static void setComponentEnabled(Context context, Class<?> cls, boolean enabled) {
        ComponentName com = new ComponentName(context, cls.getName());
        PackageManager pm = context.getPackageManager();
        int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DONT_KILL_APP keeps this app's process running while its own component's state changes.
        pm.setComponentEnabledSetting(com, newState, PackageManager.DONT_KILL_APP);
    }

    public static int getTextToInteger(String text) {
        int i = 0;
        if (TextUtils.isEmpty(text)) {
            return i;
        } else if (TextUtils.isDigitsOnly(text)) {
            return Integer.valueOf(text);
        }
        return i;
    }

    private static final String SCHEME = "package";
    // 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.1及之前版本)
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    // 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.2)
    private static final String APP_PKG_NAME_22 = "pkg";
    // InstalledAppDetails所在包名
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    // InstalledAppDetails界面的类名
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    @TargetApi(9)
    @SuppressWarnings("unused")
    public static void showAppDetails(Context context, String packageName) {
        Intent detail = new Intent();
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the settings page through the public action with a package: URI.
        // Older versions target the settings class directly and pass the package in an extra whose
        // name differs between API 8 and earlier.
        if (Build.VERSION.SDK_INT >= 9) {
            detail.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            detail.setData(Uri.fromParts(SCHEME, packageName, null));
        } else {
            final String mAppPkgName = Build.VERSION.SDK_INT == 8 ? APP_PKG_NAME_22 : APP_PKG_NAME_21;
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            detail.setAction(Intent.ACTION_VIEW);
            detail.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            detail.putExtra(mAppPkgName, packageName);
        }
        // FLAG_ACTIVITY_NEW_TASK, added above, lets this start from a non-activity context.
        context.startActivity(detail);
    }

    /**
     * Scans every package of every running process. The inner break stops only the current
     * process's list, but by then the result is already true.
     */
    private static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        boolean isRunning = false;
        if (appProcesses != null) {
            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pkgList != null) {
                    for (String pkg : appProcess.pkgList) {
                        if (TextUtils.equals(packageName, pkg)) {
                            isRunning = true;
                            break;
                        }
                    }
                }
            }
        }
        return isRunning;
    }

    public static ArrayList<AppEntry> getAllHasLaucherList(PackageManager pm) {
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final int flag = 0;
        ArrayList<AppEntry> mAllData = new ArrayList<AppEntry>();
        if (pm == null) {
            return mAllData;
        }
        try {
            ArrayList<String> tempPkgName = new ArrayList<String>();
            // Keeps one AppEntry per package, from the first launcher activity seen for it. An
            // exception midway is swallowed and the entries gathered so far are returned; a null
            // PackageManager gives an empty list.
            for (ResolveInfo info : pm.queryIntentActivities(resolveIntent, flag)) {
                if (info != null && info.activityInfo != null
                        && !tempPkgName.contains(info.activityInfo.applicationInfo.packageName)) {
                    tempPkgName.add(info.activityInfo.applicationInfo.packageName);
                    mAllData.add(new AppEntry(info.activityInfo.applicationInfo));
                }
            }
        } catch (Exception e) {
        }
        return mAllData;
    }


    /**
     * 是否被强制停止
     *
     * @param context
     * @param pkName
     * @return
     */

    public static boolean isAppForceStoppedOrDisabled(Context context, String pkName) {
        boolean appForceStoped = false;
        try {
            // From API 12 the stopped state comes from FLAG_STOPPED in the application info, and a
            // disabled application also counts. An unknown package throws inside the try and
            // returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                ApplicationInfo appPackageInfo = context.getPackageManager().getApplicationInfo(pkName, 0);
                appForceStoped = (appPackageInfo != null)
                        && (((appPackageInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) || !appPackageInfo.enabled);
            } else {
                appForceStoped = isAppRunning(context, pkName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appForceStoped;
    }

    /**
     * android 3.0 以下版本取应用强制停止，用到进程查询的该方法
     *
     * @param context
     * @param pkName
     * @return
     */
    public static boolean isAppForceStoppedOnly(Context context, String pkName) {
        boolean appForceStoped = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                ApplicationInfo appPackageInfo = context.getPackageManager().getApplicationInfo(pkName, 0);
                // Same as isAppForceStoppedOrDisabled, except that an application that is disabled
                // but not stopped returns false.
                appForceStoped = (appPackageInfo != null) && ((appPackageInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0);
            } else {
                appForceStoped = isAppRunning(context, pkName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return appForceStoped;
    }

    public static boolean isAtLanucher(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean result = false;

        ArrayList<String> launcherList = Utils.getHomeLauncherPackages(context);

        // From API 21 the first running process's first package is compared with the launcher
        // packages; earlier versions compare the top activity of the top running task.
        if (Build.VERSION.SDK_INT >= 21) {
            List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
            if (appList != null && !appList.isEmpty()) {
                ActivityManager.RunningAppProcessInfo appInfo = appList.get(0);

                if (appInfo.pkgList != null && appInfo.pkgList.length > 0) {
                    result = launcherList.contains(appInfo.pkgList[0]);
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskList = null;
            try {
                // A NullPointerException from getRunningTasks is treated as an empty list, so the
                // result stays false.
                taskList = activityManager.getRunningTasks(1);
            } catch (NullPointerException e) {
                taskList = null;
            }

            if (taskList != null && !taskList.isEmpty()) {
                ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);

                result = launcherList.contains(taskInfo.topActivity.getPackageName());
            }
        }
        return result;
    }

    /**
     * 判断processList是否为可用数据
     * @param processList
     */
    private static boolean isRunningAppProcesseListValid(List<RunningAppProcessInfo> processList) {
        if (processList == null || processList.isEmpty()) {
            return false;
        }
        // A list is trusted only when it holds more than one distinct uid. For example, three
        // processes that all share one uid count as invalid, as does a null or empty list.
        Set<Integer> uids = new HashSet<Integer>();
        for (RunningAppProcessInfo apps : processList) {
            uids.add(apps.uid);
        }
        return uids.size() > 1;
    }

    public static List<String> getRunningAppPkgs(Context context) {
        List<String> mData = new ArrayList<String>();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> apps = am.getRunningAppProcesses();

        PackageManager pm = context.getPackageManager();
        boolean flag = isRunningAppProcesseListValid(apps);
        if (!flag){
            // if running process list is invalid, get by ps command
            apps = LockScreenSDK.getInstance().getLockScreenHelper().getProcListByPS(pm);
        }

        if (apps != null && apps.size() != 0) {
            for (RunningAppProcessInfo rad : apps) {
                String[] array = rad.pkgList;
                // Only the first package of each process is taken and duplicates are skipped. Any
                // name containing this app's package name as a substring is left out.
                if (array != null && array.length > 0) {
                    String name = array[0];
                    if (!mData.contains(name)) {
                        if (!name.contains(context.getPackageName())) {
                            mData.add(array[0]);
                        }
                    }
                }
            }
        }

        return mData;
    }

    /**
     * Cached answer for noAdData: 0 means not yet computed, 1 true, 2 false.
     */
    private static int noAdData = 0;

    public static boolean noAdData(Context context) {

        // Computed on the first call and cached: a density of 1.0 or less, or API 10 or lower,
        // makes it true. Later calls return the cached value without reading the context.
        if (noAdData == 0) {
            if (getDensity(context) <= 1.0f) {
                noAdData = 1;
                return true;
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                noAdData = 1;
                return true;
            } else {
                noAdData = 2;
            }
        } else if (noAdData == 1) {
            return true;
        }

        return false;
    }
}
