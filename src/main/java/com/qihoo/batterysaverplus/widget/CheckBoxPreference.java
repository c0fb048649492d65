package com.qihoo.batterysaverplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A settings row: its title and a check box that turns the setting on or off.
 */
public class CheckBoxPreference extends CheckBox {

    public CheckBoxPreference(Context context) {
        super(context);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
