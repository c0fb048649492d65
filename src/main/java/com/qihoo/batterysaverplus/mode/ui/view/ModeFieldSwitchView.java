/*
 * Displays a titled on/off row and exposes its checked state as a boolean. Both constructors call
 * setup, which inflates the row layout into this view and finds the title and the switch. When XML
 * attributes are given, the first ModeFieldView attribute replaces the title if it is non-empty.
 */
package com.qihoo.batterysaverplus.mode.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.batterysaverplus.AppStyleables;
import com.qihoo.batterysaverplus.R;

public class ModeFieldSwitchView extends RelativeLayout {

    private TextView            titleView;
    private CompoundButton      switchView;

    public ModeFieldSwitchView(Context context) {
        super(context);
        setup(null);
    }

    public ModeFieldSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.es, this);
        titleView = (TextView) findViewById(R.id.re);
        switchView = (CompoundButton) findViewById(R.id.ri);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    AppStyleables.Styleable.ModeFieldView);
            // The string is read before recycle because the TypedArray must not be used once
            // recycled. An empty or missing title leaves the layout's own text.
            String key = a.getString(0);

            a.recycle();

            if (!TextUtils.isEmpty(key)) {
                titleView.setText(key);
            }
        }
    }

    /**
     * setValue and getValue map directly onto the switch's checked state.
     */
    public void setValue(boolean value) {
        switchView.setChecked(value);
    }

    public boolean getValue() {
        return switchView.isChecked();
    }

}
