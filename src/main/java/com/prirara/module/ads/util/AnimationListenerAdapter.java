/*
 * Implements every animation callback as empty, so a subclass overrides only the events it needs.
 */
package com.prirara.module.ads.util;

import android.view.animation.Animation;

/**
 * An animation listener with no-op methods.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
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
