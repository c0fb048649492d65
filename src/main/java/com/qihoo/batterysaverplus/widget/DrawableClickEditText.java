package com.qihoo.batterysaverplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text field whose text is set like the locale widgets' (setLocalText). */
public class DrawableClickEditText extends EditText {

    public DrawableClickEditText(Context context) {
        super(context);
    }

    public DrawableClickEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocalText(CharSequence text) {
        setText(text);
    }
}
