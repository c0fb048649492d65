package com.qihoo.security.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title bar whose whole content is the caller's layout.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
