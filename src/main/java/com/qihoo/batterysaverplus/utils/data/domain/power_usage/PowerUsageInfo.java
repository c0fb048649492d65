/*
 * Pairs an app's ApplicationInfo with its total and background power usage rates, can be written
 * to and rebuilt from a Parcel, and sorts with the highest usage rate first.
 */
package com.qihoo.batterysaverplus.utils.data.domain.power_usage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

/**
 * 耗电数据 Domain 实体.
 */
public class PowerUsageInfo implements Parcelable, Comparable<PowerUsageInfo> {
    public final ApplicationInfo applicationInfo;
    public final int powerUsageRate;
    public final int bgPowerUsageRate;

    public PowerUsageInfo(ApplicationInfo applicationInfo, int powerUsageRate, int bgPowerUsageRate) {
        this.applicationInfo = applicationInfo;
        this.powerUsageRate = powerUsageRate;
        this.bgPowerUsageRate = bgPowerUsageRate;
    }

    /**
     * Asks the package manager afresh on each call, so the answer reflects the app's current
     * stopped flag rather than the stored snapshot.
     */
    public boolean isStopped() {
        PackageManager pm = BatteryPlusApplication.getContext().getPackageManager();

        try {
            ApplicationInfo info = pm.getApplicationInfo(applicationInfo.packageName, PackageManager.GET_META_DATA);
            return (info.flags & ApplicationInfo.FLAG_STOPPED) > 0;
        } catch (PackageManager.NameNotFoundException e) {
            // An app that is no longer installed counts as stopped.
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and the Parcel constructor reads them back in the same
        // order; changing one without the other corrupts the data.
        dest.writeParcelable(this.applicationInfo, flags);
        dest.writeInt(this.powerUsageRate);
        dest.writeInt(this.bgPowerUsageRate);
    }

    protected PowerUsageInfo(Parcel in) {
        this.applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        this.powerUsageRate = in.readInt();
        this.bgPowerUsageRate = in.readInt();
    }

    public static final Creator<PowerUsageInfo> CREATOR = new Creator<PowerUsageInfo>() {
        public PowerUsageInfo createFromParcel(Parcel source) {
            return new PowerUsageInfo(source);
        }

        public PowerUsageInfo[] newArray(int size) {
            return new PowerUsageInfo[size];
        }
    };

    @Override
    public int compareTo(PowerUsageInfo another) {
        // Sorts descending by powerUsageRate: for rates 30 and 10, the 30 entry's compareTo gives
        // 10 - 30 = -20, so it comes first.
        return another.powerUsageRate - this.powerUsageRate;
    }

    @Override
    public String toString() {
        return "PowerUsageInfo{" +
                "applicationInfo=" + applicationInfo +
                ", powerUsageRate=" + powerUsageRate +
                ", bgPowerUsageRate=" + bgPowerUsageRate +
                '}';
    }
}
