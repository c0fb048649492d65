/*
 * LinearLayout that, once inflated, finds its time and date TextViews, styles them with a thin
 * typeface, a screen-dependent size and a soft shadow, and fills them with the current time.
 * updateCurrentDate can be called again to refresh: it picks a 24- or 12-hour pattern from the
 * system setting, formats time and month/day with SimpleDateFormat, and puts the localized weekday
 * name before the date.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldabex.lockscreen.R;
import com.meldabex.lockscreen.font.TypeFaceManager;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.qihoo360.mobilesafe.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示界面
 */
public class DateView extends LinearLayout {

    private TextView hourMinuteTextView;
    private TextView dayWeekMonthTextView;
    private String dayOfHourMin;

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DisplayMetrics display = getResources().getDisplayMetrics();
        hourMinuteTextView = ((TextView) findViewById(R.id.hour_minute));
        dayWeekMonthTextView = ((TextView) findViewById(R.id.day_in_weak));
        Typeface fontFace = TypeFaceManager.getInstance().getTypeface("sans-serif-thin", Typeface.NORMAL);
        hourMinuteTextView.setTypeface(fontFace);
        // 480px-wide displays get 24sp for the time, others 40sp.
        if (display.widthPixels == 480) {
            hourMinuteTextView.setTextSize(24);
        } else {
            hourMinuteTextView.setTextSize(40);
        }
        updateCurrentDate();

        // 阴影
        float shadowRadius = ScreenUtil.dpToPx(getContext(), 2);
        hourMinuteTextView.setShadowLayer(shadowRadius, 0, shadowRadius, 0x26000000);
        dayWeekMonthTextView.setShadowLayer(shadowRadius, 0, shadowRadius, 0x26000000);

    }

    // 更新时间与日期显示
    public void updateCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        if (DateFormat.is24HourFormat(getContext())) {
            dayOfHourMin = getResources().getString(R.string.date_hour_minute);
        } else {
            dayOfHourMin = getResources().getString(R.string.date_hour_minute_12);
        }
        String dayOfMonth = getResources().getString(R.string.date_month_day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so Tuesday (3) reads index 2 of the week array.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Date date = new Date(calendar.getTimeInMillis());
        // The resource pattern is applied with the default locale.
        String hourMinute = new SimpleDateFormat(dayOfHourMin).format(date);
        String monthDay = new SimpleDateFormat(dayOfMonth).format(date);
        // Any exception from setting text or indexing the array is swallowed, leaving the previous
        // text shown.
        try {
            hourMinuteTextView.setText(hourMinute);

            // Joins weekday and month/day with a comma and no space.
            dayWeekMonthTextView.setText(String.format(
                    "%1$s,%2$s",
                    LockScreenSDK.getInstance().getStringArray(R.array.week)[day - 1], monthDay));
        } catch (Exception e) {
        }
    }

}
