/*
 * Decides whether an ad may be shown, based on a day count and the time saved under
 * "key_new_version_time".
 */
package com.qihoo.security.adv;

import android.content.Context;

import com.qihoo360.mobilesafe.share.SharedPref;

public class AdvShowChecker {

    /**
     * 判断广告展示的时间片：date 为 0 时总是展示，为 9999 时不展示，
     * 否则距新版本时间超过 date 天才展示
     *
     * @param context
     * @param date    天数
     * @return 是否可以展示广告
     */
    public static boolean canShowAdv(Context context, int date) {
        long curTime = System.currentTimeMillis();
        long newVersionTime = SharedPref.getLong(context, "key_new_version_time", 0);


        if (date == 0) {
            return true;
        } else if (date == 9999) {
            return false;
        } else if (curTime - newVersionTime > (long) date * 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }

    }
}
