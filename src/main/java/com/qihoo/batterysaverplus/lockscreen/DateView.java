/*
 * Shows the current time and a weekday-plus-date line, styled once after inflation.
 * updateCurrentDate() formats the current time itself and follows the device's 12/24-hour setting.
 * The two-argument overload writes strings supplied by the caller. Both need onFinishInflate to
 * have found the two text views first.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.font.TypefaceCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateView extends LinearLayout {
    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView timeText;
    private TextView dayText;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        timeText = (TextView) findViewById(R.id.hour_minute);
        dayText = (TextView) findViewById(R.id.day_in_weak);
        Typeface typeface = TypefaceCache.getInstance().getTypeface("sans-serif-thin", Typeface.NORMAL);
        timeText.setTypeface(typeface);
        // Screens exactly 480px wide get text size 24 instead of 40. setTextSize(int) is in sp.
        if (displayMetrics.widthPixels == 480) {
            timeText.setTextSize(24);
        } else {
            timeText.setTextSize(40);
        }
        // Called only after the text views and the typeface are set, because it writes to timeText
        // directly.
        updateCurrentDate();
        float shadowSize = DensityUtil.dpToPx(getContext(), 2f);
        // A translucent black shadow, offset downward by its own radius.
        timeText.setShadowLayer(shadowSize, 0, shadowSize, 0x26000000);
        dayText.setShadowLayer(shadowSize, 0, shadowSize, 0x26000000);
    }

    public void updateCurrentDate(String time, String dayInWeek) {
        timeText.setText(time);
        dayText.setText(dayInWeek);
    }

    public void updateCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        boolean is24Hour = DateFormat.is24HourFormat(getContext());
        if (is24Hour) {
            dateTimeFormat = getResources().getString(R.string.date_hour_minute);
        } else {
            dateTimeFormat = getResources().getString(R.string.date_hour_minute_12);
        }
        String dateFormat = getResources().getString(R.string.date_month_day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so day - 1 indexes 0 to 6 in the week array,
        // which needs at least seven entries.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Date date = new Date(calendar.getTimeInMillis());
        String content = new SimpleDateFormat(dateTimeFormat).format(date);
        String monthDay = new SimpleDateFormat(dateFormat).format(date);
        // Any failure here is swallowed. The time already set stays, and dayText keeps its
        // previous text.
        try {
            timeText.setText(content);
            String weekDay = LockScreenManager.getInstance().getStringArray(R.array.week)[day - 1];
            String dateStr = String.format("%1$s,%2$s", weekDay, monthDay);
            dayText.setText(dateStr);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reassigned on each updateCurrentDate() call before it is used.
     */
    private String dateTimeFormat;
}
