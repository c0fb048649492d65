/*
 * Labels hour values with two digits, for example 7 as "07". On each selection change it stores
 * the hour in the time picker and passes hour and minute to its listener, if one is set.
 */
package com.meldabex.widget.picker;

final class HourAdapter implements PickerAdapter {
    final TimePickerView timePicker;

    HourAdapter(TimePickerView timePickerView) {
        timePicker = timePickerView;
    }

    @Override
    public final String getText(Object i) {
        return String.format("%02d", ((Integer) i).intValue());
    }

    @Override
    public final void onValueChange(Object i) {
        timePicker.hour = (Integer) i;
        if (timePicker.listener != null) {
            timePicker.listener.onTimeChanged(timePicker, timePicker.hour, timePicker.minute);
        }
    }
}
