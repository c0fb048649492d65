/*
 * Displays a row with a title and a value text, both LocaleTextViews. setup runs from both
 * constructors, inflates the layout into this view and finds the two texts. An XML title from the
 * first ModeFieldView attribute is applied only when it is non-empty; otherwise the layout's title
 * stays.
 */
package com.qihoo.batterysaverplus.mode.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qihoo.batterysaverplus.AppStyleables;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

public class ModeFieldTextView extends RelativeLayout {

    private LocaleTextView      titleView;
    private LocaleTextView      valueView;

    public ModeFieldTextView(Context context) {
        super(context);
        setup(null);
    }

    public ModeFieldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.et, this);
        titleView = (LocaleTextView) findViewById(R.id.re);
        valueView = (LocaleTextView) findViewById(R.id.rj);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    AppStyleables.Styleable.ModeFieldView);
            // A missing attribute gives null, which TextUtils.isEmpty treats the same as an empty
            // string.
            String key = a.getString(0);

            a.recycle();

            if (!TextUtils.isEmpty(key)) {
                titleView.setText(key);
            }
        }
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * Only the value text is recolored, and the title keeps its color.
     */
    public void setTextColor(int color) {
        valueView.setTextColor(color);
    }

}
