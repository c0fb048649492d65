/*
 * EditText with setLocalText, so callers can fill it from a string resource resolved by
 * LocaleManager instead of the system locale.
 */
package com.qihoo.batterysaverplus.locale.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.qihoo.batterysaverplus.locale.LocaleManager;

/** A EditText whose texts come in the app's picked language. */
public class LocaleEditText extends EditText {

    public LocaleEditText(Context context) {
        super(context);
    }

    public LocaleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocaleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resolves the id through the LocaleManager singleton at call time; nothing here updates the
     * text if the language changes later.
     */
    public void setLocalText(int resId) {
        setText(LocaleManager.getInstance().getString(resId));
    }

    public void setLocalText(CharSequence text) {
        setText(text);
    }
}
