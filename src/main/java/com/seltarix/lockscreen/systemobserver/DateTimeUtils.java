package com.seltarix.lockscreen.systemobserver;

import android.content.Context;
import android.text.format.DateFormat;

import com.seltarix.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The lock screen's time and date texts, in the formats of its date view.
 */
public class DateTimeUtils {

    /**
     * Returns {time, date}: the hour and minute in the user's 12/24-hour setting, and
     * "weekday,month day".
     */
    public static String[] getTimeAndDate(Context context) {
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        String timeFormat = context.getString(DateFormat.is24HourFormat(context)
                ? R.string.date_hour_minute : R.string.date_hour_minute_12);
        String time = new SimpleDateFormat(timeFormat).format(now);
        String monthDay = new SimpleDateFormat(context.getString(R.string.date_month_day)).format(now);
        String weekDay = context.getResources().getStringArray(R.array.week)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        return new String[]{time, String.format("%1$s,%2$s", weekDay, monthDay)};
    }
}
