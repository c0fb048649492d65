/*
 * Builds the autorun app lists for the caller. getData calls the base getData first so the timeout
 * is running, then asks the singleton AutorunListLoader for the autorun package list. A load
 * failure is reported as AUTORUN_WHITE_LIST_ERROR, and a successful load hands the list to get.
 * get filters the installed packages down to user apps, splits them into apps that can and cannot
 * be force-stopped, saves both counts in shared preferences and reports the response bean. Every
 * report goes through the base onSuccess or onFailure, so only the first report, or the timeout,
 * reaches the caller.
 */
package com.qihoo.batterysaverplus.utils.data.domain.auto_run;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.autorun.AutorunListLoader;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.domain.BaseDataStrategy;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.utils.data.error.DataErrorEnum;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * 自启动应用列表数据获取
 */
public class AutoRunDataStrategy extends BaseDataStrategy<AutoRunDataRequestBean, AutoRunDataResponseBean> {

    @Override
    public void getData(AutoRunDataRequestBean requestBean, final DataCallBack<AutoRunDataResponseBean> dataCallBack) {
        super.getData(requestBean, dataCallBack);

        AutorunListLoader.getInstance().loadAutorunList(new AutorunListLoader.LoadCallback() {

            @Override
            public void loadFinish(List<String> autorunList) {
                get(autorunList);
            }

            @Override
            public void loadFail() {
                onFailure(new DataError(DataErrorEnum.AUTORUN_WHITE_LIST_ERROR));
            }
        });
    }

    private void get(List<String> autorunPackageList) {
        // The checks below treat a null white, black or special list as empty.
        List<String> whiteList = AppConfig.getInstance(context).getWhiteList();
        List<String> blackList = AppConfig.getInstance(context).getBlackList();
        List<String> specialList = AppConfig.getInstance(context).getSpecialList();

        List<PackageInfo> installedPackages = null;
        // If the query throws, the failure is reported as INSTALLED_APPS_TO_LARGE and the null
        // check below ends the method without a success report.
        try {
            installedPackages = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            onFailure(new DataError(DataErrorEnum.INSTALLED_APPS_TO_LARGE));
        }

        if (null == installedPackages) {
            return;
        }

        List<ApplicationInfo> userApps = new ArrayList<>();
        List<ApplicationInfo> canForceStopApps = new ArrayList<>();
        List<ApplicationInfo> canNotStopApps = new ArrayList<>();
        boolean isSamsungSpecial = false;
        String activeAdmins = "";

        DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The active device admins are joined into one string, so the admin check below matches a
        // package name anywhere in that text.
        if (null != mDPM && null != mDPM.getActiveAdmins()) {
            activeAdmins = mDPM.getActiveAdmins().toString();
        }

        ApplicationInfo tmpAppInfo;
        for (int i = 0, size = installedPackages.size(); i < size; i++) {
            tmpAppInfo = installedPackages.get(i).applicationInfo;

            //特定包在三星低版本系统上的特殊标记
            if (AutorunHelper.getInputMethodPackage().equals(tmpAppInfo.packageName)) {
                if (!AutorunHelper.getVersions().contains(Build.VERSION.RELEASE)) {
                    if (Build.VERSION.SDK_INT < 20) {
                        if (Build.MANUFACTURER.toLowerCase().equals("samsung")) {
                            isSamsungSpecial = true;
                        }
                    }
                }
            }

            // System apps and apps in the stopped state are skipped, so neither ends up in either
            // list.
            if ((tmpAppInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 || (tmpAppInfo.flags & ApplicationInfo.FLAG_STOPPED) > 0) {
                continue;
            }

            // Packages with these prefixes, this app's own among them, are left out of both lists.
            if (tmpAppInfo.packageName.equals("com.qihoo.security")
                    || tmpAppInfo.packageName.startsWith("com.qihoo.security")) {
                continue;
            }

            if (tmpAppInfo.packageName.equals("com.qihoo.batterysaverplus")
                    || tmpAppInfo.packageName.startsWith("com.qihoo.batterysaverplus")) {
                continue;
            }

            // Device admins and whitelisted and blacklisted packages are left out entirely; every
            // package that passes all checks becomes a user app.
            if (activeAdmins.contains(tmpAppInfo.packageName)) {
                continue;
            }

            if (whiteList != null && whiteList.contains(tmpAppInfo.packageName)) {
                continue;
            }
            if (blackList != null && blackList.contains(tmpAppInfo.packageName)) {
                continue;
            }
            userApps.add(tmpAppInfo);
        }

        // User apps in the autorun list or the special list cannot be stopped. The rest can,
        // unless AutorunHelper reports a recent finish, and then they go into neither list.
        for (ApplicationInfo app : userApps) {
            if (autorunPackageList.contains(app.packageName)
                    || (specialList != null && specialList.contains(app.packageName))) {

                canNotStopApps.add(app);
                continue;
            }

            if (AutorunHelper.isRecentlyFinished(context)) {
                continue;
            }

            canForceStopApps.add(app);
        }

        //存储应用个数
        SharedPref.setInt(context, "sp_key_autorun_app_can_stop_count", canForceStopApps.size());
        // For example, 10 user apps with 3 in the autorun list give a stoppable count of 7 and a
        // total of 10, when there is no recent finish.
        SharedPref.setInt(context, "sp_key_autorun_app_count", canForceStopApps.size() + canNotStopApps.size());
        // Reporting through onSuccess releases the request, which also removes the pending timeout
        // once the result is delivered.
        onSuccess(new AutoRunDataResponseBean(canForceStopApps, canNotStopApps, isSamsungSpecial));
    }

}
