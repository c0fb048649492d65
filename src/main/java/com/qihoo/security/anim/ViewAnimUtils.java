package com.qihoo.security.anim;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.a.b;
import com.nineoldandroids.a.c;
import com.nineoldandroids.a.k;
import com.nineoldandroids.a.o;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static helpers that start animations on a view. Each call builds its own animators, and an
 * optional listener is attached only when it is non-null.
 */
public class ViewAnimUtils {

    private static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Animates "scaleX" and "scaleY" from 0 to 1 together, so the view starts at zero size on both
     * axes.
     */
    public static void scaleIn(View view, int duration, b listener) {
        k scaleX = k.a(view, "scaleX", 0.0f, 1.0f);
        scaleX.b((long) duration);
        scaleX.a(0);
        k scaleY = k.a(view, "scaleY", 0.0f, 1.0f);
        scaleY.b((long) duration);
        scaleY.a(0);
        c animatorSet = new c();
        animatorSet.b(duration);
        animatorSet.a(scaleX, scaleY);
        if (listener != null) {
            animatorSet.a(listener);
        }
        animatorSet.a();
    }

    public static void flipIn(View view, int duration, b listener) {
        // Animates "rotationX" from 180 to 0 with an accelerate-decelerate curve, turning the view
        // from upside down to flat.
        k objectAnimator = k.a(view, "rotationX", 180.0f, 0.0f);
        objectAnimator.b((long) duration);
        objectAnimator.a(0);
        objectAnimator.a(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            objectAnimator.a(listener);
        }
        objectAnimator.a();
    }

    public static void animateInt(int duration, b listener) {
        // Animates a bare value from 0 to 1 with no target view. The listener is the only way the
        // caller sees the run.
        o positionAnim = o.b(0, 1);
        positionAnim.c(duration);
        positionAnim.a(0);
        positionAnim.a(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            positionAnim.a(listener);
        }
        positionAnim.a();
    }
}
