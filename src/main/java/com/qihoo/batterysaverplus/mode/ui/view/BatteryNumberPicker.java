/*
 * NumberPicker that, once inflated, finds the framework's own text field inside it through the
 * system resource id and exposes it, and blocks focus from reaching its children so that field
 * cannot take keyboard focus. It also provides a shared formatter that pads values to two digits.
 */
package com.qihoo.batterysaverplus.mode.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Number picker for battery saver.
 */
public class BatteryNumberPicker extends NumberPicker {

    private EditText inputText;

    /**
     * Reuses one builder, formatter and argument array on every call; the builder is emptied first
     * so the result holds only the new value, e.g. 7 gives "07" and 42 gives "42". Locale.US keeps
     * the digits ASCII.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        final StringBuilder builder = new StringBuilder();
        final java.util.Formatter formatter = new java.util.Formatter(builder, Locale.US);
        final Object[] args = new Object[1];

        @Override
        public String format(int value) {
            args[0] = value;
            builder.delete(0, builder.length());
            formatter.format("%02d", args);
            return formatter.toString();
        }
    };

    public BatteryNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null when the inflated picker has no EditText under the framework id.
     */
    public EditText getInputTextView() {
        return inputText;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Look up the framework's internal input field of the picker.
        int input = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android");
        View text = findViewById(input);
        if (null != text && text instanceof  EditText) {
            inputText = (EditText) findViewById(input);
        }
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

}
