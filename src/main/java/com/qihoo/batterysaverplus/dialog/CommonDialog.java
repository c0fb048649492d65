package com.qihoo.batterysaverplus.dialog;

import android.content.Context;
import android.view.View;

/** The app's general dialog: its content comes from the caller (setContentLayout, setCustomView). */
public class CommonDialog extends BaseDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        return null;
    }

    /** The plain look: no icon, no message, the content area only. */
    public void applyDefaultStyle() {
        findViewById(com.qihoo.batterysaverplus.R.id.dialog_icon).setVisibility(View.GONE);
        setDialogMessage("");
    }

    /** Builds the dialog's views now, so callers can reach them before it shows. */
    public void initView() {
        create();
    }
}
