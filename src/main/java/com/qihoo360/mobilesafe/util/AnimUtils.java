package com.qihoo360.mobilesafe.util;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;

/** The eased curve AnimationTicker steps along: an animator that only holds its interpolator. */
public class AnimUtils {

    public static ObjectAnimator createInterpolator() {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /** The value at the given fraction (0 to 1) of the time from start to end, eased. */
    public static int interpolate(ObjectAnimator animator, float fraction, int start, int end) {
        float eased = animator.getInterpolator().getInterpolation(fraction);
        return new IntEvaluator().evaluate(eased, start, end);
    }
}
