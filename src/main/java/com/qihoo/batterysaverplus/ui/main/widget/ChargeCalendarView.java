/*
 * Wraps MaterialCalendarView for the charge calendar. setOnDateClickedListener turns the library's
 * date-selection callback into a one-argument click. setHighlightedDays clears all decorators,
 * then adds one per accepted key that paints the days in that key's set with the colour at that
 * index of DAY_COLORS. Keys outside the table and null collections are skipped, so a map holding
 * only such entries leaves the calendar unmarked.
 */
package com.qihoo.batterysaverplus.ui.main.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.qihoo.batterysaverplus.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * The charge calendar: a MaterialCalendarView that reports a tapped day and marks the days of each
 * charge kind (key 0 maintenance charges, key 1 normal charges) with its own background.
 */
public class ChargeCalendarView extends MaterialCalendarView {

    /**
     * Receives only the day: the library's selected flag is dropped, so a tap that deselects a day
     * is reported the same way as one that selects it.
     */
    public interface OnDateClickedListener {
        void onDateClicked(CalendarDay date);
    }

    /**
     * Colour resource ids indexed by the map key; its length is the bound setHighlightedDays
     * checks, so a new entry here admits a new key.
     */
    private static final int[] DAY_COLORS = {R.color.calendar_maintain_day, R.color.calendar_normal_day};

    public ChargeCalendarView(Context context) {
        super(context);
    }

    public ChargeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDateClickedListener(final OnDateClickedListener listener) {
        // A null listener clears the library's listener instead of being wrapped, since the
        // wrapper would throw on the first tap.
        if (listener == null) {
            setOnDateChangedListener(null);
            return;
        }
        setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                listener.onDateClicked(date);
            }
        });
    }

    /** Replaces the marked days: each key's days get that key's background. */
    public void setHighlightedDays(Map<Integer, Collection<CalendarDay>> days) {
        // Clearing first makes each call a replacement; without it, decorators from earlier calls
        // would stack and old days would stay coloured.
        removeDecorators();
        for (Map.Entry<Integer, Collection<CalendarDay>> entry : days.entrySet()) {
            // Unboxing here throws on a null key, so callers must not put one in the map.
            int key = entry.getKey();
            if (entry.getValue() == null || key < 0 || key >= DAY_COLORS.length) {
                continue;
            }
            // Copied into a HashSet so shouldDecorate, asked once per day cell, is a quick lookup,
            // and later changes to the caller's collection do not reach the decorator.
            final HashSet<CalendarDay> marked = new HashSet<>(entry.getValue());
            // Resolved once per key, so every cell of that key shares one colour value.
            final int color = getResources().getColor(DAY_COLORS[key]);
            addDecorator(new DayViewDecorator() {
                @Override
                public boolean shouldDecorate(CalendarDay day) {
                    return marked.contains(day);
                }

                @Override
                public void decorate(DayViewFacade view) {
                    view.setBackgroundDrawable(new ColorDrawable(color));
                }
            });
        }
    }
}
