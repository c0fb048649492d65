/*
 * Labelled field that shows an integer and lets the user pick a new one from a dialog list. The
 * caller sets a formatter and then a list of choices; the dialog is built at that moment, taking
 * the current title and formatter. The dialog's selection flows back through setValue, which
 * stores the number and shows its text.
 */
package com.qihoo.batterysaverplus.mode.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo.batterysaverplus.AppStyleables;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

import java.util.List;

public class ModeFieldSpinnerView extends RelativeLayout {

    private LocaleTextView titleView;
    private LocaleTextView valueView;
    private ValueFormatter<Integer> valueFormatter;
    private ModeFieldSpinnerDialog<Integer> listDialog;
    /**
     * Stays -1 until setValue is called, and is handed to the dialog as the current choice.
     */
    private int value = -1;

    public interface ValueFormatter<Value> {

        String format(Value value);

    }

    public ModeFieldSpinnerView(Context context) {
        super(context);
        initView(null);
    }

    public ModeFieldSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public void setValueToTextAdapter(ValueFormatter<Integer> valueFormatter){
        this.valueFormatter = valueFormatter;
    }

    public void setCheckList(List<Integer> list){
        // Call this after setValueToTextAdapter and after the title is set, because the dialog
        // captures both as they are now.
        listDialog = new ModeFieldSpinnerDialog<>(getContext(), titleView.getText(), list);
        listDialog.setFormatter(valueFormatter);
        listDialog.setListener(new ModeFieldSpinnerDialog.OnValueSelectedListener<Integer>() {
            @Override
            public void onSelected(Integer selection) {
                setValue(selection);
            }
        });
    }

    public void setValue(int value){
        this.value = value;
        if(valueFormatter != null){
            valueView.setLocalText(valueFormatter.format(value));
        }else{
            // Without a formatter the raw number is shown; for example, 30 is displayed as "30".
            valueView.setLocalText(value + "");
        }
    }

    public int getValue(){
        return value;
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.er, this);

        titleView = (LocaleTextView) findViewById(R.id.re);
        valueView = (LocaleTextView) findViewById(R.id.rh);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    AppStyleables.Styleable.ModeFieldView);
            String titleText = typedArray.getString(0);
            typedArray.recycle();

            if(!TextUtils.isEmpty(titleText)){
                titleView.setText(titleText);
            }

            // The click listener is attached only here, so views built in code without attributes
            // never open the list.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    showList();
                }
            });
        }

    }

    private void showList() {
        // Needs setCheckList to have run first, since listDialog is only created there.
        listDialog.show(getValue());
    }
}
