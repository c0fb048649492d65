package com.qihoo.batterysaverplus.widget.editText;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A text field with its label above it: the layout gives both as children. */
public class FloatLabel extends LinearLayout {

    public FloatLabel(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FloatLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The text field among the children, or null. */
    public EditText getEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }
}
