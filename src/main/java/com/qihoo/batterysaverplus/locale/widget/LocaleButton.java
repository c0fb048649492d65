/*
 * Button with setLocalText, so callers can set its label from a string resource resolved by
 * LocaleManager instead of the system locale.
 */
package com.qihoo.batterysaverplus.locale.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.qihoo.batterysaverplus.locale.LocaleManager;

/** A Button whose texts come in the app's picked language. */
public class LocaleButton extends Button {

    public LocaleButton(Context context) {
        super(context);
    }

    public LocaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
