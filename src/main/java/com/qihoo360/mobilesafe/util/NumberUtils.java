package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

/**
 * Times in minutes as text, dates, intervals.
 */
public class NumberUtils {

    /** {hours, minutes} of a time in minutes. */
    public static int[] splitTime(int minutes) {
        int m = Math.max(0, minutes);
        return new int[]{m / 60, m % 60};
    }

    /**
     * Minutes as "5h 30min" (style 0) or "5 h 30 min" (style 1); whole hours and times under an
     * hour leave the empty part out.
     */
    public static String formatTime(int minutes, int style) {
        int[] parts = splitTime(minutes);
        String space = style == 1 ? " " : "";
        if (parts[0] == 0) {
            return parts[1] + space + "min";
        }
        if (parts[1] == 0) {
            return parts[0] + space + "h";
        }
        return parts[0] + space + "h " + parts[1] + space + "min";
    }

    public static String formatTime(int minutes) {
        return formatTime(minutes, 0);
    }

    public static String format(int minutes, int style) {
        return formatTime(minutes, style);
    }

    public static String format(int minutes) {
        return formatTime(minutes, 0);
    }

    public static String formatShortTime(int minutes) {
        return formatTime(minutes, 0);
    }

    public static String formatLongTime(int minutes) {
        return formatTime(minutes, 1);
    }

    public static String formatDuration(int minutes, int style) {
        return formatTime(minutes, style);
    }

    public static String formatDuration(int minutes) {
        return formatTime(minutes, 0);
    }

    public static String formatMinutes(int minutes) {
        return formatTime(minutes, 0);
    }

    public static String formatSaveTime(int minutes) {
        return formatTime(minutes, 0);
    }

    /** Minutes as a clock-style "H:MM". */
    public static String formatHourMinute(int minutes) {
        int[] parts = splitTime(minutes);
        return String.format(Locale.US, "%d:%02d", parts[0], parts[1]);
    }

    /** The day of millis in the user's date format. */
    public static String formatDate(Context context, long millis) {
        return DateFormat.getDateFormat(context).format(new Date(millis));
    }

    /** Whether interval milliseconds have passed since last (or the clock went back before it). */
    public static boolean hasElapsed(long last, long interval) {
        long now = System.currentTimeMillis();
        return now < last || now - last >= interval;
    }
}
