package com.qihoo.batterysaverplus.floatview.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * An invisible screen that makes a new brightness take effect at once: extra "light" is a
 * percentage, -1 hands the screen back to the system (auto or the saved level), and 112233 only
 * refreshes the window with what the system holds.
 */
public class ChangeBrightness extends Activity {
    public static final String EXTRA_LIGHT = "light";
    private static final int REFRESH_ONLY = 112233;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int light = getIntent().getIntExtra(EXTRA_LIGHT, REFRESH_ONLY);
        if (light != REFRESH_ONLY) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = light < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                    : Math.max(1, Math.min(100, light)) / 100f;
            getWindow().setAttributes(params);
        }
        finish();
    }
}
