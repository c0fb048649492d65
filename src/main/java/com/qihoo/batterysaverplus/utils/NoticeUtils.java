package com.qihoo.batterysaverplus.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/** Whether the user has turned off this app's notices. */
public class NoticeUtils {

    public static boolean isNoticeBlocked(Context context) {
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
