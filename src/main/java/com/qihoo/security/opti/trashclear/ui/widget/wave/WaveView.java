package com.qihoo.security.opti.trashclear.ui.widget.wave;

import android.content.Context;
import android.util.AttributeSet;

/** The rounded frame a Wave draws in; a Wave tells its listener after each frame it draws. */
public class WaveView extends RoundLayout {

    public interface OnWaveDrawListener {
        void onWaveDrawn();
    }

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
