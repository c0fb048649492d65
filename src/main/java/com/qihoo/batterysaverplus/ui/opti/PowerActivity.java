package com.qihoo.batterysaverplus.ui.opti;

import android.os.Bundle;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.ui.UiHelper;

/**
 * The one-tap optimise card's screen (home and result page): runs the one-tap optimise through
 * {@link UiHelper#launchOneTapSave} and closes.
 */
public class PowerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.launchOneTapSave(this, 0);
        finish();
    }
}
