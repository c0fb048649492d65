package com.qihoo.security.adv;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Small animations on ad and card views.
 */
public class AdvAnimationUtil {

    /**
     * Sweeps a light across a button: moves the view along x from fromX to toX, times times over,
     * 1 s each.
     */
    public static void playLightSweep(View view, int fromX, int toX, int times) {
        ObjectAnimator sweep = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        sweep.setDuration(1000L);
        sweep.setRepeatCount(Math.max(0, times - 1));
        sweep.start();
    }
}
