package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of the lucky dialog's gift animation; the dialog shows and hides it.
 */
public class ApplockLuckLayout extends FrameLayout {

    public ApplockLuckLayout(Context context) {
        super(context);
    }

    public ApplockLuckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
