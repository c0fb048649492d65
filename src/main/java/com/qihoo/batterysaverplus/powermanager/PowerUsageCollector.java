/*
 * Builds a sorted list of PowerUsageInfo for installed apps that may be acted on, asking the
 * binder for each package's ids. System apps, this app and packages sharing its name prefix, one
 * other listed package, active device admins and whitelisted packages are skipped. Any exception
 * stops the scan and returns what was gathered so far, unsorted if it happens before the sort.
 */
package com.qihoo.batterysaverplus.powermanager;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PowerUsageCollector {

    public static List<PowerUsageInfo> collectPowerUsage(IPowerUsageInPeriod binder) {
        List<PowerUsageInfo> pui = new ArrayList<PowerUsageInfo>();

        try {
            Context ctx = BatteryPlusApplication.getContext();
            final Intent launch = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
            List<PackageInfo> apps = ctx.getPackageManager().getInstalledPackages(0);

            // Active admins are flattened into one string and checked by substring, so a package
            // whose name appears inside any admin component's text is also skipped.
            String adminComponents = "";
            final DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if ((dpm != null) && (dpm.getActiveAdmins() != null)) {
                adminComponents = dpm.getActiveAdmins().toString();
            }

            final int N = apps.size();

            final List<String> whiteList =  AppConfig.getInstance(BatteryPlusApplication.getContext()).getWhitelist();

            for (int i = 0; i < N; i++) {
                ApplicationInfo appInfo = apps.get(i).applicationInfo;

                if (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) || appInfo.packageName.equals("com.qihoo.batterysaverplus")
                        || appInfo.packageName.equals("com.qihoo.security") || appInfo.packageName.startsWith("com.qihoo.batterysaverplus")
                        || adminComponents.contains(appInfo.packageName) ||(whiteList!=null && whiteList.contains(appInfo.packageName))) {
                    continue;
                }

                // A first element of -1 means the binder has nothing for this package; otherwise
                // both elements are kept in the record.
                int[] ids = binder.getPidsForPackage(appInfo.packageName);
                if (ids[0] != -1) {
                    pui.add(new PowerUsageInfo(appInfo, ids[0], ids[1]));
                }
            }
            // Uses PowerUsageInfo's natural ordering.
            Collections.sort(pui);
        } catch (Exception ignored) {
        }
        return pui;
    }
}
