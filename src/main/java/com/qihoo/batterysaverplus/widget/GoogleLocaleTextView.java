package com.qihoo.batterysaverplus.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

/** A text of a Google native ad card (title, body, call to action), set in the app's language. */
public class GoogleLocaleTextView extends LocaleTextView {

    public GoogleLocaleTextView(Context context) {
        super(context);
    }

    public GoogleLocaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleLocaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
