package com.meldabex.lockscreen.view.overscroll;

import android.content.Context;

/**
 * The platform OverScroller under the name the lock screen views import.
 */
public class OverScroller extends android.widget.OverScroller {
    public OverScroller(Context context) {
        super(context);
    }
}
