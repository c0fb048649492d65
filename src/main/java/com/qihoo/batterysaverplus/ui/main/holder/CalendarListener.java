/*
 * One callback that hands the MaterialCalendarView widget to the listener.
 */
package com.qihoo.batterysaverplus.ui.main.holder;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public interface CalendarListener {

    void onCalendarChanged(MaterialCalendarView widget);
}
