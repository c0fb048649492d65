package com.qihoo.batterysaverplus.applock.view;

import android.view.animation.Animation;

/** An animation listener that does nothing; callers override the callbacks they need. */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
