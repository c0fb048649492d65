package com.qihoo.batterysaverplus.notify.function;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * The notification functions' run state. After the app was force-stopped (the daemon's
 * "stopped" marker) the ongoing battery notification is taken down and not posted again until
 * the marker is cleared.
 */
public class NotifyFunctionManager {
    public static final int ONGOING_NOTIFICATION_ID = 257;

    private static volatile boolean stopped;

    public static void setStopped(Context context, boolean isStopped) {
        stopped = isStopped;
        if (isStopped) {
            NotificationManagerCompat.from(context).cancel(ONGOING_NOTIFICATION_ID);
        }
    }

    public static boolean isStopped() {
        return stopped;
    }
}
