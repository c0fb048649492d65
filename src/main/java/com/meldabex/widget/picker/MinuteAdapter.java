/*
 * Labels minute values with two digits, for example 5 as "05". On each selection change it stores
 * the minute in the time picker and passes hour and minute to its listener, if one is set.
 */
package com.meldabex.widget.picker;

final class MinuteAdapter implements PickerAdapter {
    final TimePickerView timePicker;

    MinuteAdapter(TimePickerView timePickerView) {
        timePicker = timePickerView;
    }

    @Override
    public final String getText(Object i) {
        return String.format("%02d", ((Integer) i).intValue());
    }

    @Override
    public final void onValueChange(Object i) {
        timePicker.minute = (Integer) i;
        if (timePicker.listener != null) {
            timePicker.listener.onTimeChanged(timePicker, timePicker.hour, timePicker.minute);
        }
    }
}
