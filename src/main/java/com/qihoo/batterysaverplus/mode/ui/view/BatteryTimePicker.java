/*
 * Compound time picker that inflates hour, minute and AM/PM controls and reports the chosen time
 * as hour-of-day 0–23 and minute. In 12-hour mode the hour picker shows 1–12 and the isPm flag
 * decides how that maps to 0–23; the flag flips when the hour crosses 11/12, when minutes wrap
 * past 59 or 0, and when the AM/PM control is used. Each change ends in notifyTimeChanged, which
 * sends an accessibility event and calls the OnTimeChangedListener. SavedState carries hour and
 * minute across recreation, and a Calendar for the current locale supplies the start time and the
 * spoken text.
 */
package com.qihoo.batterysaverplus.mode.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.qihoo.batterysaverplus.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class BatteryTimePicker extends FrameLayout {

    private final BatteryNumberPicker hourPicker;
    private final BatteryNumberPicker minutePicker;
    private final BatteryNumberPicker amPmPicker;
    private final Button amPmButton;

    /**
     * Taken from DateFormatSymbols for the default locale at construction; updateAmPmVisibility
     * indexes it with 0 or 1.
     */
    private final String amPmStrings[];

    private boolean enabled = true;
    private Locale locale;
    private OnTimeChangedListener timeChangedListener;
    /**
     * Replaced whenever the locale changes; supplies the initial hour and minute and is
     * overwritten to build the accessibility text.
     */
    private Calendar calendar;
    private boolean is24Hour;
    /**
     * In this class true means hour-of-day 0–11 and selects index 0 of amPmStrings; false means
     * 12–23 and index 1.
     */
    private boolean isPm;

    private static final OnTimeChangedListener NO_OP_LISTENER =
            new OnTimeChangedListener() {
                @Override

                public void onTimeChanged(BatteryTimePicker view, int hourOfDay, int minute) {

                }

            };

    public BatteryTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the pickers are set up, since the calendar it creates supplies the
        // starting hour and minute further down.
        setCurrentLocale(Locale.getDefault());

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.battery_time_picker, this, true);

        hourPicker = (BatteryNumberPicker) findViewById(R.id.hour);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onValueChangedInternal();
                if (!is24HourView()) {
                    // toggle AM/PM
                    if ((oldVal == 11 && newVal == 12) || (oldVal == 12 && newVal == 11)) {
                        // Scrolling between 11 and 12 in either direction crosses a half-day
                        // boundary; e.g. 11 to 12 with isPm set turns hour-of-day 11 into 12.
                        isPm = !isPm;
                        updateAmPmVisibility();
                    }
                }
                notifyTimeChanged();
            }
        });

        minutePicker = (BatteryNumberPicker) findViewById(R.id.minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setOnLongPressUpdateInterval(100);
        minutePicker.setFormatter(BatteryNumberPicker.TWO_DIGIT_FORMATTER);
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onValueChangedInternal();
                int minValue = minutePicker.getMinValue();
                int maxValue = minutePicker.getMaxValue();

                // Minutes wrapping from 59 to 0 carry one hour forward and from 0 to 59 borrow one
                // back. Setting hourPicker's value in code does not run its listener, so the
                // half-day flip is repeated here: reaching 12 going up or 11 going down flips
                // isPm.
                if (oldVal == maxValue && newVal == minValue) {
                    int newHour = hourPicker.getValue() + 1;
                    if (!is24HourView() && newHour == 12) {
                        isPm = !isPm;
                        updateAmPmVisibility();
                    }
                    hourPicker.setValue(newHour);
                } else if (oldVal == minValue && newVal == maxValue) {
                    int newHour = hourPicker.getValue() - 1;
                    if (!is24HourView() && newHour == 11) {
                        isPm = !isPm;
                        updateAmPmVisibility();
                    }
                    hourPicker.setValue(newHour);
                }
                notifyTimeChanged();
            }
        });

        amPmStrings = new DateFormatSymbols().getAmPmStrings();

        // The layout may supply the AM/PM control as a Button toggled on click or as a
        // BatteryNumberPicker with two values; exactly one of amPmButton and amPmPicker ends up
        // non-null, and setEnabled and updateAmPmVisibility rely on that. Any other view type
        // fails the cast.
        View amPmView = findViewById(R.id.amPm);
        if (amPmView instanceof Button) {
            amPmPicker = null;
            amPmButton = (Button) amPmView;
            amPmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    // toggle AM/PM
                    button.requestFocus();
                    isPm = !isPm;
                    updateAmPmVisibility();
                    notifyTimeChanged();
                }
            });
        } else {
            amPmButton = null;
            amPmPicker = (BatteryNumberPicker) amPmView;
            amPmPicker.setMinValue(0);
            amPmPicker.setMaxValue(1);
            amPmPicker.setDisplayedValues(amPmStrings);
            amPmPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker amPmPicker, int oldVal, int newVal) {
                    onValueChangedInternal();
                    amPmPicker.requestFocus();
                    // The new value is not read; toggling matches it because the picker has only
                    // the values 0 and 1.
                    isPm = !isPm;
                    updateAmPmVisibility();
                    notifyTimeChanged();
                }
            });
        }
        // Ranges must be set before values: is24Hour starts false, so the hour picker is limited
        // to 1–12 before the initial hour is applied.
        updateHourFormat();
        updateAmPmVisibility();

        setOnTimeChangedListener(NO_OP_LISTENER);
        // Goes through setCurrentHour so the calendar's 0–23 hour is converted to the 12-hour
        // display and isPm.
        setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(calendar.get(Calendar.MINUTE));

        if (!isEnabled()) {
            setEnabled(false);
        }

        onInitialized();
    }

    public BatteryTimePicker(Context context) {
        this(context, null);
    }

    public BatteryTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Skips repeated calls and keeps its own flag so both pickers and the AM/PM control switch
        // together with this view.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        if (amPmPicker != null) {
            amPmPicker.setEnabled(enabled);
        } else {
            amPmButton.setEnabled(enabled);
        }
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a different locale replaces the calendar; the shown time stays in the pickers.
        setCurrentLocale(newConfig.locale);
    }

    /**
     * Used to save / restore state of time picker
     */
    static class SavedState extends BaseSavedState {

        private final int hour;
        private final int minute;

        private SavedState(Parcelable superState, int hour, int minute) {
            super(superState);
            this.hour = hour;
            this.minute = minute;
        }

        private SavedState(Parcel in) {
            super(in);
            hour = in.readInt();
            minute = in.readInt();
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Hour is written before minute and the Parcel constructor reads them in the same
            // order, so both must change together.
            dest.writeInt(hour);
            dest.writeInt(minute);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
				new Parcelable.Creator<SavedState>() {
					public SavedState createFromParcel(Parcel in) {
						return new SavedState(in);
					}

					public SavedState[] newArray(int size) {
						return new SavedState[size];
					}
				};
    }

    private void onValueChangedInternal() {

    }

    private void onInitialized() {

    }

    private void setCurrentLocale(Locale locale) {
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        calendar = Calendar.getInstance(locale);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Stores hour-of-day 0–23, so restoring works even if the 12/24-hour setting differs after
        // recreation.
        return new SavedState(superState, getCurrentHour(), getCurrentMinute());

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring goes through the setters, so the listener hears about it when the restored
        // time differs from the shown one.
        setCurrentHour(ss.getHour());
        setCurrentMinute(ss.getMinute());
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.timeChangedListener = onTimeChangedListener;
    }

    /**
     * Returns the current hour in the range 0-23.
     *
     * @return the current hour in the range 0-23.
     */
    public Integer getCurrentHour() {
        // Worked values: picker value 12 gives 0 with isPm set and 12 without; value 5 gives 5
        // with isPm set and 17 without.
        int currentHour = hourPicker.getValue();
        if (is24HourView()) {
            return currentHour;
        } else if (isPm) {
            return (currentHour % 12);
        } else {
            return (currentHour % 12) + 12;
        }
    }

    /**
     * Set the current hour in the range 0-23.
     *
     * @param currentHour the current hour to set in the range 0-23
     */
    public void setCurrentHour(Integer currentHour) {
        // A null hour is ignored, as is one equal to the current hour, and then no listener call
        // happens.
        if (currentHour == null || currentHour == getCurrentHour()) {
            return;
        }
        // e.g. 0 becomes 12 with isPm set, 12 stays 12 with isPm cleared, and 13 becomes 1 with
        // isPm cleared.
        if (!is24HourView()) {
            // convert [0,23] ordinal to wall clock display
            if (currentHour >= 12) {
                isPm = false;
                if (currentHour > 12) {
                    currentHour = currentHour - 12;
                }
            } else {
                isPm = true;
                if (currentHour == 0) {
                    currentHour = 12;
                }
            }
            updateAmPmVisibility();
        }
        hourPicker.setValue(currentHour);
        notifyTimeChanged();
    }

    /**
     * Set whether in 24 hour or AM/PM mode.
     *
     * @param is24HourView True for 24 hour mode. False for AM/PM mode.
     */
    public void setIs24HourView(Boolean is24HourView) {
        if (is24Hour == is24HourView) {
            return;
        }
        // Read before the mode changes because getCurrentHour depends on is24Hour, then re-applied
        // in the new format; the argument is unboxed, so it must not be null.
        int currentHour = getCurrentHour();
        is24Hour = is24HourView;
        updateHourFormat();
        setCurrentHour(currentHour);
        updateAmPmVisibility();
    }

    /**
     * @return true if this is in 24 hour view else false.
     */
    public boolean is24HourView() {
        return is24Hour;
    }

    /**
     * Returns the current minute.
     *
     * @return the current minute
     */
    public Integer getCurrentMinute() {
        return minutePicker.getValue();
    }

    /**
     * Set the current minute (0-59).
     *
     * @param currentMinute the current minute to set in the range 0-59
     */
    public void setCurrentMinute(Integer currentMinute) {
        // Only a changed minute is pushed to the picker and reported to the listener.
        if (currentMinute == getCurrentMinute()) {
            return;
        }
        minutePicker.setValue(currentMinute);
        notifyTimeChanged();
    }

    @Override
    public int getBaseline() {
        // Baseline alignment follows the hour picker's text.
        return hourPicker.getBaseline();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Adds only this view's time text and reports the event as handled, so the children do not
        // add their own text.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        final int flags = is24Hour
                ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR
                : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR;
        // The calendar is overwritten with the shown time so DateUtils can format it; the flags
        // above make 13:05, for example, read as a 12-hour or a 24-hour time.
        calendar.set(Calendar.HOUR_OF_DAY, getCurrentHour());
        calendar.set(Calendar.MINUTE, getCurrentMinute());
        String selectedDateUtterance = DateUtils.formatDateTime(getContext(),
                calendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    private void updateHourFormat() {
        if (is24HourView()) {
            // 24-hour mode shows 00–23 padded by the two-digit formatter; 12-hour mode shows 1–12
            // unpadded.
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setFormatter(BatteryNumberPicker.TWO_DIGIT_FORMATTER);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            hourPicker.setFormatter(null);
        }
    }

    private void updateAmPmVisibility() {
        // In 24-hour mode whichever AM/PM control exists is hidden; otherwise it shows the
        // half-day chosen by isPm.
        if (is24HourView()) {
            if (amPmPicker != null) {
                amPmPicker.setVisibility(View.GONE);
            } else {
                amPmButton.setVisibility(View.GONE);
            }
        } else {
            int index = isPm ? 0 : 1;
            if (amPmPicker != null) {
                amPmPicker.setValue(index);
                amPmPicker.setVisibility(View.VISIBLE);
            } else {
                amPmButton.setText(amPmStrings[index]);
                amPmButton.setVisibility(View.VISIBLE);
            }
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    private void notifyTimeChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (timeChangedListener != null) {
            // Always reports hour-of-day 0–23, whichever display mode is active.
            timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
        }
    }

    /**
     * Interface definition for a callback to be invoked when the time is changed.
     */
    public interface OnTimeChangedListener {

        /**
         * @param view      The view associated with this listener.
         * @param hourOfDay The current hour.
         * @param minute    The current minute.
         */
        void onTimeChanged(BatteryTimePicker view, int hourOfDay, int minute);
    }
}
