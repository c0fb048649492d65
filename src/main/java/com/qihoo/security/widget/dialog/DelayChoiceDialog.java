package com.qihoo.security.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qihoo.batterysaverplus.dialog.BaseDialog;

/** A dialog with a title, an optional message and one choice out of a list (radio buttons). */
public class DelayChoiceDialog extends BaseDialog {

    private RadioGroup choices;

    public DelayChoiceDialog(Context context, int titleResId) {
        super(context);
        setDialogTitle(titleResId);
    }

    @Override
    protected View createView() {
        choices = new RadioGroup(getContext());
        return choices;
    }

    public void setMessage(CharSequence message) {
        setDialogMessage(message);
    }

    /** Shows {@code items} with {@code selected} chosen; {@code listener} hears each choice. */
    public void setItems(String[] items, int selected, final DialogInterface.OnClickListener listener) {
        choices.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(i + 1);
            button.setText(items[i]);
            choices.addView(button);
        }
        choices.check(selected + 1);
        choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null) {
                    listener.onClick(DelayChoiceDialog.this, checkedId - 1);
                }
            }
        });
    }

    public int getSelectedIndex() {
        return Math.max(0, choices.getCheckedRadioButtonId() - 1);
    }
}
