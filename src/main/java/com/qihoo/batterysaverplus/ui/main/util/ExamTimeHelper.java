/*
 * Stores when the last main-screen check ran in shared preferences and tells whether it was within
 * ten minutes. saveExamTime writes the timestamp that isRecentExam reads.
 */
package com.qihoo.batterysaverplus.ui.main.util;

import android.content.Context;

import com.qihoo360.mobilesafe.share.SharedPref;

public class ExamTimeHelper {

    // 上次检测距今不超过十分钟
    public static boolean isRecentExam(Context context) {
        long t = SharedPref.getLong(context, "sp_main_exam_time", 0L);
        // An unset key reads as 0, which is never within the window. Because of the absolute
        // value, a stored time up to ten minutes ahead of the clock also counts as recent.
        if (Math.abs(System.currentTimeMillis() - t) <= 10 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveExamTime(Context context) {
        SharedPref.setLong(context, "sp_main_exam_time", System.currentTimeMillis());
    }
}
