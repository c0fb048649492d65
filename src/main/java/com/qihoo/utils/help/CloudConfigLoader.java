package com.qihoo.utils.help;

import android.content.Context;

import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * Reads the full-screen ad template that the cloud config stores (CloudConfigHelper writes
 * "sp_push_adv_full_screen_temp_0..7": 0/1 background colours, 2 button colour, 3 text colour,
 * 4 button text colour, 5 image flash, 6 button flash, 7 card style).
 */
public class CloudConfigLoader {
    private static final String KEY_FULL_SCREEN_TEMP = "sp_push_adv_full_screen_temp_";

    public static String getFullScreenTempString(Context context, int index) {
        return SharedPref.getStringWithDefault(context, KEY_FULL_SCREEN_TEMP + index, "");
    }

    /** 1 when the cloud has sent none, as CloudConfigHelper stores for a missing flash or style. */
    public static int getFullScreenTempInt(Context context, int index) {
        return SharedPref.getInt(context, KEY_FULL_SCREEN_TEMP + index, 1);
    }
}
