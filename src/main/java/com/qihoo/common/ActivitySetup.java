package com.qihoo.common;

import android.app.Activity;
import android.view.WindowManager;

/** Window set-up of the app's form screens: the keyboard stays hidden and resizes the form. */
public class ActivitySetup {

    public static void apply(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
