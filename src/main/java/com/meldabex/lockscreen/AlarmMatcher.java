package com.meldabex.lockscreen;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the next system alarm clock and tells whether it is due now, so that the charging screen
 * does not cover a ringing alarm.
 */
public class AlarmMatcher {
    /** An alarm counts as current from this long before its time until this long after it. */
    static final long ALARM_WINDOW_MS = 10 * 60 * 1000L;

    private static long sAlarmTime = -1;

    public static void initArams(Context context) {
        refreshAlarm(context);
    }

    /**
     * Reads the next alarm clock. An alarm already cached stays while it is still within its
     * window, since a ringing alarm is no longer the "next" one.
     */
    public static synchronized void refreshAlarm(Context context) {
        long next = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                AlarmManager.AlarmClockInfo info = am == null ? null : am.getNextAlarmClock();
                if (info != null) next = info.getTriggerTime();
            } catch (Exception e) {
            }
        }
        if (!isCurrentAlarm() || next > 0 && Math.abs(next - System.currentTimeMillis()) <= ALARM_WINDOW_MS) {
            sAlarmTime = next;
        }
    }

    public static synchronized boolean isCurrentAlarm() {
        return sAlarmTime > 0 && Math.abs(System.currentTimeMillis() - sAlarmTime) <= ALARM_WINDOW_MS;
    }

    public static synchronized String alarmToString() {
        return sAlarmTime > 0 ? format(sAlarmTime) : "";
    }

    public static String currentTimeString() {
        return format(System.currentTimeMillis());
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
