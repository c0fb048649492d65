/*
 * Typed getters and setters over SharedPref, each bound to one fixed string key. A setter and its
 * getter share a literal key, so changing one string without the other makes the getter stop
 * seeing stored values. The card settings come in hour and times pairs. Hour getters take their
 * default from the caller, while times getters hard-code theirs: 3, 5 or 10. Only
 * isResumeTimeUnset combines a stored value with state from AppLockSettings.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;

import com.qihoo.security.library.applock.util.AppLockSettings;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * 应用锁配置信息本地通过 shared preferences 持久化
 */
public class AppLockPrefs {

    public static boolean isPatternHiddenTrack(Context context) {
        // An unset key reads as false.
        return SharedPref.getBoolean(context, "app_lock_pattern_hidden_track", false);
    }

    public static void setPatternHiddenTrack(Context context, boolean hiddenTrack) {
        SharedPref.putBoolean(context, "app_lock_pattern_hidden_track", hiddenTrack);
    }

    public static void setCardCleanAllHour(Context context, int hour) {
        SharedPref.putInt(context, "app_lock_card_clean_all_hour", hour);
    }

    public static void setCardCleanAllTimes(Context context, int times) {
        SharedPref.putInt(context, "app_lock_card_clean_all_times", times);
    }

    /**
     * The caller supplies the default, so an unset hour returns value. Contrast
     * getCardCleanAllTimes, which fixes its own default.
     */
    public static int getCardCleanAllHour(Context context, int value) {
        return SharedPref.getInt(context, "app_lock_card_clean_all_hour", value);
    }

    public static int getCardCleanAllTimes(Context context) {
        // An unset key reads as 3.
        return SharedPref.getInt(context, "app_lock_card_clean_all_times", 3);
    }

    public static boolean isFrequentlyUnlock(Context context) {
        return SharedPref.getBoolean(context, "app_lock_frequently_unlock", false);
    }

    public static void setFrequentlyUnlock(Context context) {
        // This is a one-way flag: it only ever writes true, and no method in this class writes
        // false.
        SharedPref.putBoolean(context, "app_lock_frequently_unlock", true);
    }

    public static void setResultCardEnabled(Context context, boolean enabled) {
        SharedPref.putBoolean(context, "app_lock_result_card_enable", enabled);
    }

    public static boolean isResultCardEnabled(Context context) {
        // This defaults to true, unlike every other boolean getter here, so the result card counts
        // as enabled until setResultCardEnabled(false) is stored.
        return SharedPref.getBoolean(context, "app_lock_result_card_enable", true);
    }

    public static void setCardCoolDownYcHour(Context context, int hour) {
        SharedPref.putInt(context, "app_lock_card_cool_down_yc_hour", hour);
    }

    public static int getCardCoolDownYcHour(Context context, int value) {
        // As with the other hour getters, an unset key returns the caller's value.
        return SharedPref.getInt(context, "app_lock_card_cool_down_yc_hour", value);
    }

    public static void setCardCoolDownYcTimes(Context context, int times) {
        SharedPref.putInt(context, "app_lock_card_cool_down_yc_times", times);
    }

    public static int getCardCoolDownYcTimes(Context context) {
        // An unset key reads as 3, the same as the clean-all times.
        return SharedPref.getInt(context, "app_lock_card_cool_down_yc_times", 3);
    }

    public static void setCardSingleAppNeedOptYcHour(Context context, int hour) {
        SharedPref.putInt(context, "app_lock_card_single_app_need_opt_yc_hour", hour);
    }

    public static int getCardSingleAppNeedOptYcHour(Context context, int value) {
        return SharedPref.getInt(context, "app_lock_card_single_app_need_opt_yc_hour", value);
    }

    public static void setCardSingleAppNeedOptYcTimes(Context context, int times) {
        SharedPref.putInt(context, "app_lock_card_single_app_need_opt_yc_times", times);
    }

    public static int getCardSingleAppNeedOptYcTimes(Context context) {
        // An unset key reads as 5.
        return SharedPref.getInt(context, "app_lock_card_single_app_need_opt_yc_times", 5);
    }

    public static void setCardRamYcHour(Context context, int hour) {
        SharedPref.putInt(context, "app_lock_card_ram_yc_hour", hour);
    }

    public static void setCardDelayHour(Context context, int hour) {
        SharedPref.putInt(context, "app_lock_card_delay_hour", hour);
    }

    public static void setCardDelayTimes(Context context, int times) {
        SharedPref.putInt(context, "app_lock_card_delay_times", times);
    }


    public static int getCardRamYcHour(Context context, int value) {
        // An unset key returns the caller's value.
        return SharedPref.getInt(context, "app_lock_card_ram_yc_hour", value);
    }

    public static int getCardDelayHour(Context context, int value) {
        return SharedPref.getInt(context, "app_lock_card_delay_hour", value);
    }

    public static int getCardDelayTimes(Context context) {
        // An unset key reads as 5.
        return SharedPref.getInt(context, "app_lock_card_delay_times", 5);
    }

    public static void setCardRamYcTimes(Context context, int times) {
        SharedPref.putInt(context, "app_lock_card_ram_yc_times", times);
    }

    public static int getCardRamYcTimes(Context context) {
        // An unset key reads as 5.
        return SharedPref.getInt(context, "app_lock_card_ram_yc_times", 5);
    }

    public static void setCardRecToKillYcHour(Context context, int hour) {
        SharedPref.putInt(context, "app_lock_card_rec_to_kill_yc_hour", hour);
    }

    public static int getCardRecToKillYcHour(Context context, int value) {
        return SharedPref.getInt(context, "app_lock_card_rec_to_kill_yc_hour", value);
    }

    public static void setCardRecToKillYcTimes(Context context, int times) {
        SharedPref.putInt(context, "app_lock_card_rec_to_kill_yc_times", times);
    }

    public static int getCardRecToKillYcTimes(Context context) {
        // An unset key reads as 10, the largest times default in this class.
        return SharedPref.getInt(context, "app_lock_card_rec_to_kill_yc_times", 10);
    }

    public static void setCardLucyYcHour(Context context, int hour) {
        SharedPref.putInt(context, "app_lock_card_lucy_yc_hour", hour);
    }

    public static int getCardLucyYcHour(Context context, int value) {
        return SharedPref.getInt(context, "app_lock_card_lucy_yc_hour", value);
    }

    public static void setCardLucyYcTimes(Context context, int times) {
        SharedPref.putInt(context, "app_lock_card_lucy_yc_times", times);
    }

    public static int getCardLucyYcTimes(Context context) {
        // An unset key reads as 5.
        return SharedPref.getInt(context, "app_lock_card_lucy_yc_times", 5);
    }

    public static void setGuideAppCountLimit(Context context, boolean b) {
        SharedPref.putBoolean(context, "app_lock_guide_app_count_limit", b);
    }

    public static boolean isCloseVibration(Context context) {
        // An unset key reads as false.
        return SharedPref.getBoolean(context, "app_lock_close_vibration", false);
    }

    public static void setCloseVibration(Context context, boolean closeVibration) {
        SharedPref.putBoolean(context, "app_lock_close_vibration", closeVibration);
    }

    public static boolean isResumeTimeUnset(Context context) {
        // This can only return true in the default lock mode, and only when app_lock_resume_time
        // was never written or holds 0. For example, default mode with a stored 0L gives true. Any
        // other lock mode gives false even if the time was never set.
        if(AppLockSettings.isDefaultLockMode(context)) {
            return SharedPref.getLong(context, "app_lock_resume_time", 0l) == 0;
        }
        return false;
    }

}
