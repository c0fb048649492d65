package com.qihoo360.mobilesafe.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.qihoo.batterysaverplus.locale.LocaleManager;

/** Texts whose filled-in value stands out. */
public class SpanUtils {

    /** The string resId with value filled in, the value drawn at sizePx in color. */
    public static CharSequence buildSizedColorText(int resId, String value, int sizePx, int color) {
        String text = LocaleManager.getInstance().getString(resId, value);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.indexOf(value);
        if (start >= 0) {
            int end = start + value.length();
            builder.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
