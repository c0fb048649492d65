/*
 * A Scroller that multiplies every duration passed to startScroll by a settable factor, default 1,
 * so scrolls can be slowed down or sped up.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {

    /**
     * A factor of 1.5 turns a 250 ms scroll into 375 ms. The int cast truncates, so a factor of
     * 0.001 on 250 ms gives 0.
     */
    private double scaleFactor = 1;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double factor) {
        scaleFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Scaled
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }

}
