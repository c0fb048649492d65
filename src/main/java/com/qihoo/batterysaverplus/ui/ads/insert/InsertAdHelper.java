/*
 * Gates insert ads by install age, a remote master switch, a daily show count and a minimum
 * interval, and records each show. requestInsertAdIfAllowed runs canShowInsertAd and only then
 * starts a group request for the slot. recordInsertShow, called from the display listener in
 * showCardAd, stamps the show time and increments the daily count. Per-slot limits come from a
 * remote JSON object keyed "mid_<slot>", and a missing or unparsable config falls back to the
 * defaults.
 */
package com.qihoo.batterysaverplus.ui.ads.insert;

import android.content.Context;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class InsertAdHelper {
    private static InsertAdHelper instance = null;

    public static InsertAdHelper getInstance() {
        return instance == null ? new InsertAdHelper() : instance;
    }

    private InsertAdHelper() {
    }

    public static boolean requestInsertAdIfAllowed(Context context, int from, int defMaxTimes) {
        if (!canShowInsertAd(context, from, defMaxTimes)) {
            return false;
        }
        AdvDataHelper.getInstance().beginRequestAdvGroup(from);
        return true;
    }

    public static void recordInsertShow(Context context, int from) {
        saveShowRecord(context, from);
    }

    /**
     * True only for sid 31 or 32; a null ad returns false.
     */
    public static boolean isFacebookAd(AdvData advData) {
        if (advData == null) {
            return false;
        }
        if (advData.sid == 32) {
            return true;
        }
        return advData.sid == 31;
    }

    private static boolean canShowInsertAd(Context context, int from, int defMaxTimes) {
        if (!isInstalledOverOneDay(context)) {
            return false;
        }
        // The master switch defaults to 1; only an explicit 0 turns every slot off.
        if (RemoteConfig.getInt("tag_insert_ad", "key_insert_all_switch", 1) == 0) {
            return false;
        }
        if (!isUnderMaxTimes(context, from, 999)) {
            return false;
        }
        if (!isIntervalPassed(context, from, 0)) {
            return false;
        }
        return true;
    }

    private static boolean isUnderMaxTimes(Context context, int from, int defMaxTimes) {
        return getShowCount(context, from) < getMaxTimes(from, defMaxTimes);
    }

    private static boolean isIntervalPassed(Context context, int from, int defIntervalMinutes) {
        return NumberUtils.hasElapsed(getLastShowTime(context, from), getIntervalMillis(from, defIntervalMinutes));
    }

    private static long getLastShowTime(Context context, int from) {
        // The key has no slot suffix, so every slot shares one last-show time.
        return SharedPref.getLong(context, "sp_key_inter_show_time_", 0L);
    }

    private static void saveShowRecord(Context context, int adType) {
        SharedPref.setLong(context, "sp_key_inter_show_time_", System.currentTimeMillis());
        // Stores today's key followed by the incremented count: with an eight-digit key and a
        // count of 2, the new value is the key plus "3". On the first show of a new day
        // getShowCount returns 0, so the count restarts at 1.
        SharedPref.setString(context, "sp_key_inter_show_num_", getTodayKey() + (getShowCount(context, adType) + 1));
    }

    // The stored value is today's date (yyyyMMdd) followed by the count of shows that day
    private static int getShowCount(Context context, int adType) {
        try {
            // A value from an earlier day does not start with today's key and counts as 0. A
            // malformed suffix throws in valueOf, and the exception is caught, which also gives 0.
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

    private static int getMaxTimes(int from, int defMaxTimes) {
        int maxTimes = defMaxTimes;
        try {
            String configInfo;
            configInfo = RemoteConfig.getString("tag_insert_ad", "key_insert_switch", "");
            // Expects config such as {"mid_5":{"max_times":3}}. An empty string or bad JSON throws
            // and is swallowed, keeping the default, and a slot with no entry also keeps the
            // default.
            JSONObject jsonObject = new JSONObject(configInfo).optJSONObject("mid_" + from);
            if (jsonObject != null) {
                maxTimes = jsonObject.optInt("max_times", defMaxTimes);
            }
        } catch (Throwable ignored) {
        }
        return maxTimes;
    }

    private static long getIntervalMillis(int from, int defIntervalMinutes) {
        long timeIntervalMinutes = defIntervalMinutes;
        try {
            String configInfo = RemoteConfig.getString("tag_insert_ad", "key_insert_switch", "");
            JSONObject jsonObject = new JSONObject(configInfo).optJSONObject("mid_" + from);
            if (jsonObject != null) {
                timeIntervalMinutes = (long) jsonObject.optInt("time_interval", defIntervalMinutes);
            }
        } catch (Throwable e) {
        }
        // The configured minutes are turned into milliseconds: 30 gives 1800000, and the default
        // of 0 passed by canShowInsertAd gives 0.
        return 60000 * timeIntervalMinutes;
    }

    private static String getTodayKey() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static boolean isInstalledOverOneDay(Context context) {
        // 86400000 ms is one day; a missing install time reads as 0, so this check passes.
        return System.currentTimeMillis() - SharedPref.getLong(context, "key_new_user_install_time", 0L) >= 86400000;
    }

    public void showCardAd(final Context context, int mid) {
        AdvCardConfig advCardConfig = null;
        // The card config is passed as null.
        IContract.IAdvView<AdvData, AdvCardConfig> adCardView = MagicAds.getAdCardView(context, mid, AdvCardType.TYPE_ADV_NORMAL, advCardConfig);
        if (adCardView != null) {
            final AdvData data = adCardView.getData();
            if (data != null) {
                // The show is counted only when the ad reports being displayed, and it is recorded
                // under the ad's own mid rather than the mid argument. With no data no listener is
                // added, although showAd still runs.
                adCardView.addAdListener(new AdListener() {
                    public void onAdDisplayed() {
                        InsertAdHelper.recordInsertShow(context, data.mid);
                    }
                });
            }
            adCardView.showAd();
        }
    }
}
