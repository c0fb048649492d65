package com.qihoo360.mobilesafe.util;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

/** Colour fades: the listener gets each in-between colour, blended per channel. */
public class ColorAnimUtils {

    /** Fades through the given colours, starting after delayMs. */
    public static ValueAnimator startDelayed(ValueAnimator.AnimatorUpdateListener listener, long delayMs, int... colors) {
        ValueAnimator animator = ValueAnimator.ofInt(colors);
        animator.setEvaluator(new ArgbEvaluator());
        animator.addUpdateListener(listener);
        animator.setStartDelay(delayMs);
        animator.start();
        return animator;
    }
}
