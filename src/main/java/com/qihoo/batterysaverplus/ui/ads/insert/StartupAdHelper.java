/*
 * Requests a startup insert ad for slot 926 when a remote switch allows it, and offers a per-slot
 * daily cap check. The cap compares a remote max_times value (default 9999) with the daily count
 * stored under sp_key_inter_show_num_. InsertAdHelper writes that same preference, so every insert
 * show it records counts against this limit as well. Nothing in this class writes the count.
 */
package com.qihoo.batterysaverplus.ui.ads.insert;

import android.content.Context;

import com.prirara.ads.help.insert.InsertAdSplashHelper;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class StartupAdHelper {
    public static void showStartupAd() {
        // The switch defaults to 0, so requests stay off unless the remote config sets exactly 1.
        if (1 == getFrequencySwitch()) {
            InsertAdSplashHelper.instance.requestInsertAd(BatteryPlusApplication.getAppContext(), 926, null);
        }
    }

    private static int getFrequencySwitch() {
        return RemoteConfig.getInt("tag_startup_ad", "frequently_request_switch", 0);
    }

    public static boolean canShowStartupAd(Context context, int mid) {
        return isUnderLimit(context, mid, 9999);
    }

    private static boolean isUnderLimit(Context context, int mid, int defMax) {
        return getShowCount(context, mid) < getMaxTimes(mid, defMax);
    }

    private static int getMaxTimes(int mid, int defMaxTimes) {
        int maxTimes = defMaxTimes;
        try {
            String configInfo;
            // Same JSON shape as the insert config, but read from the tag_startup_ad group; any
            // parse failure keeps the default.
            configInfo = RemoteConfig.getString("tag_startup_ad", "key_insert_switch", "");
            JSONObject jsonObject = new JSONObject(configInfo).optJSONObject("mid_" + mid);
            if (jsonObject != null) {
                maxTimes = jsonObject.optInt("max_times", defMaxTimes);
            }
        } catch (Throwable ignored) {
        }
        return maxTimes;
    }

    // The stored value is today's date (yyyyMMdd) followed by the count of shows that day
    private static int getShowCount(Context context, int mid) {
        try {
            // Parsed as in InsertAdHelper: today's key prefix followed by the count, with an older
            // prefix or a bad suffix giving 0.
            String showInfo = SharedPref.getString(context, "sp_key_inter_show_num_", "");
            String todayKey = getTodayKey();
            if (showInfo.startsWith(todayKey)) {
                return Integer.valueOf(showInfo.substring(todayKey.length())).intValue();
            }
            return 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    private static String getTodayKey() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
