/*
 * Starts one-shot nineoldandroids animations: scale a view in from nothing, flip it in about the X
 * axis, or run a bare 0-to-1 value animation whose only effect is its listener. Each method builds
 * its animator, attaches the optional listener, and starts it at once.
 */
package com.qihoo.security.anim;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.concurrent.atomic.AtomicBoolean;

public class ViewAnimUtils {

    private static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Both axes grow together from 0 to full size. The set's own duration is set too, and it
     * applies to both children.
     */
    public static void scaleIn(View view, int duration, AnimatorListenerAdapter listener) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        scaleX.setDuration((long) duration);
        scaleX.setRepeatCount(0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        scaleY.setDuration((long) duration);
        scaleY.setRepeatCount(0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.playTogether(scaleX, scaleY);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * Rotates from 180 degrees back to 0 about the X axis with ease-in-out timing, so the view
     * starts turned away and ends facing front.
     */
    public static void flipIn(View view, int duration, AnimatorListenerAdapter listener) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotationX", 180.0f, 0.0f);
        objectAnimator.setDuration((long) duration);
        objectAnimator.setRepeatCount(0);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        objectAnimator.start();
    }

    /**
     * Moves no view and, despite its name, animates a float from 0 to 1. Its only use is the
     * listener's start and end callbacks, which fire after duration ms.
     */
    public static void animateInt(int duration, AnimatorListenerAdapter listener) {
        ValueAnimator positionAnim = ValueAnimator.ofFloat(0, 1);
        positionAnim.setDuration(duration);
        positionAnim.setRepeatCount(0);
        positionAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            positionAnim.addListener(listener);
        }
        positionAnim.start();
    }
}
