/*
 * Builds a time picker from two PickerViews side by side, hours 0 to 23 and minutes 0 to 59,
 * separated by a blank view of dividerWidth. Both pickers share the colors, font size, neighbor
 * count and edge alpha read from styled attributes. Their adapters write each new selection into
 * hour and minute and report both to the listener.
 */
package com.meldabex.widget.picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldabex.widget.R;

import java.util.ArrayList;
import java.util.List;

public class TimePickerView extends LinearLayout {
    private PickerView hourPicker;
    private PickerView minutePicker;
    /**
     * Package-private so HourAdapter and MinuteAdapter can store the selection; both start at 0,
     * the value each fresh list selects first.
     */
    int hour;
    int minute;
    public interface OnTimeChangedListener {
        public void onTimeChanged(TimePickerView picker, int hour, int minute);
    }

    /**
     * Optional; the adapters check it for null before calling.
     */
    OnTimeChangedListener listener;

    public TimePickerView(Context context, AttributeSet set) {
        this(context, set, R.attr.TimePickerStyle);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TimePickerView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        // Values come from the XML attributes, then from the theme style named by defStyle; the
        // literals apply when neither gives one. The array is recycled once read.
        TypedArray ta = context.obtainStyledAttributes(set, R.styleable.TimePickerView, defStyle, 0);
        float density = getResources().getDisplayMetrics().density;
        int currentBgColor = ta.getColor(R.styleable.TimePickerView_currentBgColor, 0xFF3F97F6);
        int neighborBgColor = ta.getColor(R.styleable.TimePickerView_neighborBgColor, 0xFFF1F8FF);
        int currentTextColor = ta.getColor(R.styleable.TimePickerView_currentTextColor, 0xffffffff);
        int neighborTextColor = ta.getColor(R.styleable.TimePickerView_neighborTextColor, 0xFF82BFF8);
        float fontSize = ta.getDimension(R.styleable.TimePickerView_fontSize, 28 * density);
        int dividerWidth = ta.getDimensionPixelSize(R.styleable.TimePickerView_dividerWidth, Math.round(density * 2.0f));
        int neighborCount = ta.getInteger(R.styleable.TimePickerView_neighborSize, 1);
        boolean edgeAlpha = ta.getBoolean(R.styleable.TimePickerView_isEdgeWidthAlpha, false);
        ta.recycle();

        setOrientation(HORIZONTAL);
        hourPicker = new PickerView(getContext());
        minutePicker = new PickerView(getContext());

        // setStyle runs before the pickers are measured, as PickerView needs.
        hourPicker.setStyle(currentBgColor, neighborBgColor, currentTextColor, neighborTextColor, fontSize, neighborCount, edgeAlpha);
        minutePicker.setStyle(currentBgColor, neighborBgColor, currentTextColor, neighborTextColor, fontSize, neighborCount, edgeAlpha);

        // 初始化数据
        List hours = new ArrayList();
        List minutes = new ArrayList();
        for (int i = 0; i < 24; i++) {
            hours.add(i);
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(i);
        }
        hourPicker.setPickerAdapter(new HourAdapter(this));
        minutePicker.setPickerAdapter(new MinuteAdapter(this));

        // Both pickers have weight 1 out of 2, so they split the width left after the fixed
        // divider equally.
        setWeightSum(2f);
        hourPicker.setList(hours);
        minutePicker.setList(minutes);
        LinearLayout.LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        addView(hourPicker, lp);
        addView(new View(context), new LinearLayout.LayoutParams(dividerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        addView(minutePicker, lp);
    }

    protected @Override void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * Stores the hour and jumps the picker to the boxed Integer without animation; before the
     * picker is measured, the jump waits for its first draw. The listener hears of it through
     * HourAdapter only if the selection actually changes.
     */
    public void setHour(int hour) {
        this.hour = hour;
        hourPicker.setCurrent(this.hour, false);
    }

    /**
     * Works like setHour, for the minute picker and MinuteAdapter.
     */
    public void setMinute(int minute) {
        this.minute = minute;
        minutePicker.setCurrent(this.minute, false);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }
}
