package com.qihoo.batterysaverplus.ui.main.card;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.List;

/**
 * The charge calendar: calendarStatus is the level (1 to 6) that picks icon and title,
 * streakCount the days of the current streak that levels 2 to 4 show.
 */
public class CalendarCard extends Card {
    public int calendarStatus;
    public int streakCount;
    /** The days charged with maintenance, and the other charge days, of the month shown. */
    public List<CalendarDay> maintainDays;
    public List<CalendarDay> normalDays;
}
