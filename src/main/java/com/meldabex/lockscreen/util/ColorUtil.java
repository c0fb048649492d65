/*
 * Computes intermediate colours by driving a nineoldandroids ObjectAnimator with an ArgbEvaluator
 * and a 1000 ms duration, seeking it to a fraction of that time and reading the animated value.
 * Also tints a view's GradientDrawable background.
 */
package com.meldabex.lockscreen.util;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ColorUtil {
    public static int getColorsValue1(float value, int... colorsRes) {
        ObjectAnimator colorAnimation = ObjectAnimator.ofInt(new Object(), "color", colorsRes);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.setDuration(1000);
        // value is scaled by the same 1000 passed to setDuration(), so 0.25 becomes 250.
        long animatedFraction = (long) (1000 * value);
        colorAnimation.setCurrentPlayTime(animatedFraction);

        return (Integer) colorAnimation.getAnimatedValue();
    }

    public static ObjectAnimator getArgbEvaluatorObjectAnimator() {
        ObjectAnimator colorAnimation = ObjectAnimator.ofInt(new Object(), "color", new int[] { 0, 0 });
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.setDuration(1000);

        return colorAnimation;
    }

    /**
     * Reuses a caller-supplied animator, such as the one from getArgbEvaluatorObjectAnimator, and
     * creates one only when it is null. setIntValues replaces the colours on each call, so one
     * animator can serve any pair.
     */
    public static int getColorsValue(ObjectAnimator colorAnimation, float value, int... colorsRes) {
        if (colorAnimation == null) {
            colorAnimation = ObjectAnimator.ofInt(new Object(), "color", colorsRes);
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.setDuration(1000);
        }
        colorAnimation.setIntValues(colorsRes);
        long animatedFraction = (long) (1000 * value);
        colorAnimation.setCurrentPlayTime(animatedFraction);

        return (Integer) colorAnimation.getAnimatedValue();
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundColor(View view, int color) {
        // The view's background must be a GradientDrawable, otherwise the cast throws
        // ClassCastException. mutate() keeps the colour change from reaching other drawables that
        // share the same state.
        GradientDrawable mGD = (GradientDrawable) view.getBackground();
        mGD.mutate();
        mGD.setStroke(1, color);
        mGD.setColor(color);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mGD.invalidateSelf();
        }
    }
}
