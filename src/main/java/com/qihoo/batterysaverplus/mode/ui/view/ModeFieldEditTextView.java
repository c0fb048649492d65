/*
 * Labelled text field inflated from a layout, with its value read and written as plain text. When
 * built from XML, the title comes from the first entry of the ModeFieldView styleable; otherwise
 * it keeps whatever the layout provides.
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
import com.qihoo.batterysaverplus.locale.widget.LocaleEditText;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

public class ModeFieldEditTextView extends RelativeLayout {

    private LocaleTextView titleView;
    private LocaleEditText valueEdit;
    
    public ModeFieldEditTextView(Context context) {
        super(context);
        // Views created in code have no attributes, so the title stays as the layout sets it.
        initView(null);
    }

    public ModeFieldEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.eq, this);

        titleView = (LocaleTextView) findViewById(R.id.re);
        valueEdit = (LocaleEditText) findViewById(R.id.rf);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    AppStyleables.Styleable.ModeFieldView);
            String titleText = typedArray.getString(0);
            // The array is recycled right after its one string is read. An empty or missing title
            // leaves the layout's own text in place.
            typedArray.recycle();
            if(!TextUtils.isEmpty(titleText)){
                titleView.setText(titleText);
            }
        }
    }

    public void setValue(String value){
        valueEdit.setText(value);
        // Moves the cursor after the last character, so typing continues from the end of the new
        // value rather than from the start.
        valueEdit.setSelection(valueEdit.length());
    }

    public String getValue(){
        return valueEdit.getText().toString();
    }
}
