package com.qihoo360.mobilesafe.util;

import android.widget.TextView;

/** Text colours of the app's buttons and labels. */
public class TextColorUtils {

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }
}
