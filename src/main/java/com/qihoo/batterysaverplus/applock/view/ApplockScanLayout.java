/*
 * Shows the scanning panel. Each constructor inflates R.layout.applock_scanning_layout into this
 * frame, starts its RadarView animation right away and sets the localized scanning message.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;

public class ApplockScanLayout extends FrameLayout {

    public ApplockScanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScanView();
    }

    public ApplockScanLayout(Context context) {
        super(context);
        initScanView();
    }

    private void initScanView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.applock_scanning_layout, this);
        RadarView radar = (RadarView) findViewById(R.id.radar);
        // startAnim is called at construction, before this panel is ever attached or shown. A
        // radar id missing from the layout makes this line throw NullPointerException.
        radar.startAnim();
        TextView msgText = (TextView) findViewById(R.id.adv_dialog_msg);
        msgText.setText(LocaleManager.getInstance().getString(R.string.clean_main_pro_scanning));
    }

}
