/*
 * Holds one app's usage numbers (package, label, power share, total and foreground CPU time,
 * traffic counts and background power share) in final fields. It is Serializable so
 * AppDetailActivity can receive it as an intent extra. Only isStopped reads live state, asking the
 * PackageManager on each call.
 */
package com.qihoo.batterysaverplus.ui.opti;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

import java.io.Serializable;

public class AppUsageDetail implements Serializable {
    public final String pkg;
    public final String appName;

    public final int powerUsageRate;

    public final long cpuUseTime;

    public final long fgCpuUseTime;

    public final long uploadData;

    public final long downloadData;

    /**
     * When false, AppDetailActivity does not use the foreground/background split fields.
     */
    public final boolean canGetFgUsage;

    public final int bgPowerUsageRate;

    public AppUsageDetail(String pkg, String appName, int powerUsageRate, long cpuUseTime, long fgCpuUseTime,
                          long uploadData, long downloadData, boolean canGetFgUsage, int backgroundUseRate) {
        this.pkg = pkg;
        this.appName = appName;
        this.powerUsageRate = powerUsageRate;
        this.cpuUseTime = cpuUseTime;
        this.fgCpuUseTime = fgCpuUseTime;
        this.uploadData = uploadData;
        this.downloadData = downloadData;
        this.canGetFgUsage = canGetFgUsage;
        this.bgPowerUsageRate = backgroundUseRate;
    }

    /**
     * Returns the package's current FLAG_STOPPED bit; a package that cannot be found counts as
     * stopped, so the detail screen disables its stop button.
     */
    public boolean isStopped() {
        boolean ret = true;
        final PackageManager pm = BatteryPlusApplication.getInstance().getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            boolean stopped = (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) > 0;
            ret = stopped;
        } catch (PackageManager.NameNotFoundException e) {
            ret = true;
        }
        return ret;
    }

    @Override
    public String toString() {
        return "AppUsageDetail{" +
                "pkg='" + pkg + '\'' +
                ", appName='" + appName + '\'' +
                ", powerUsageRate=" + powerUsageRate +
                ", cpuUseTime=" + cpuUseTime +
                ", fgCpuUseTime=" + fgCpuUseTime +
                ", uploadData=" + uploadData +
                ", downloadData=" + downloadData +
                ", canGetFgUsage=" + canGetFgUsage +
                ", bgPowerUsageRate=" + bgPowerUsageRate +
                '}';
    }

}
