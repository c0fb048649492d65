package com.qihoo.activity;

import android.app.Activity;
import android.view.WindowManager;

/** Common window set-up of the form screens: the keyboard resizes the content. */
public class ActivityInitializer {

    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
