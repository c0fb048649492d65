/*
 * Provides three view effects built with NineOldAndroids animators and view animations.
 * animateScaleOut chains three AnimatorSets: a 120 ms hold at full scale, a 280 ms shrink to zero
 * while turning once, then, after hiding the view, a 100 ms return to full scale. animateTranslate
 * slides a view into place from the top of its parent. shake rocks the view's rotation back and
 * forth without end until stopShake is called. setEndListener must be called before any scale-out
 * finishes its shrink, because onFinish is called with no null check.
 */
package com.qihoo.batterysaverplus.autorun;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class ViewAnimator {
    /**
     * Must be set before animateScaleOut's shrink step ends.
     */
    private AnimationEndListener listener;
    /**
     * Holds the latest shake so stopShake can cancel it; a second shake call replaces the
     * reference, and only the newest shake can then be stopped.
     */
    private ObjectAnimator shakeAnimator;

    public void animateScaleOut(View view) {
        if (view != null) {
            // Runs from 1 to 1, so nothing changes on screen; this set acts as a 120 ms pause
            // before the shrink.
            ObjectAnimator sPvhX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 1.0F});
            sPvhX.setDuration(120L);
            ObjectAnimator sPvhY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 1.0F});
            sPvhY.setDuration(120L);
            AnimatorSet upAnimatorSet = new AnimatorSet();
            upAnimatorSet.setInterpolator(new LinearInterpolator());
            upAnimatorSet.playTogether(new ObjectAnimator[]{sPvhX, sPvhY});

            // Scale falls from 1 to 0 while rotation runs from 360 to 0, one full
            // counter-clockwise turn, all in 280 ms.
            ObjectAnimator cPvhX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 0.0F});
            cPvhX.setDuration(280L);
            ObjectAnimator cPvhY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 0.0F});
            cPvhY.setDuration(280L);
            final ObjectAnimator cPvhRotation = ObjectAnimator.ofFloat(view, "rotation", new float[]{360.0F, 0.0F});
            cPvhRotation.setDuration(280L);
            final AnimatorSet circleAnimatorSet = new AnimatorSet();
            circleAnimatorSet.setInterpolator(new LinearInterpolator());
            circleAnimatorSet.playTogether(new ObjectAnimator[]{cPvhX, cPvhY, cPvhRotation});

            // Brings the scale back to 1 in 100 ms, so the view is full size if it is shown again.
            ObjectAnimator dPvhX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 1.0F});
            dPvhX.setDuration(100L);
            ObjectAnimator dPvhY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 1.0F});
            dPvhY.setDuration(100L);
            final AnimatorSet downAnimatorSet = new AnimatorSet();
            downAnimatorSet.setInterpolator(new LinearInterpolator());
            downAnimatorSet.playTogether(new ObjectAnimator[]{dPvhX, dPvhY});

            // Chains the steps: the shrink starts when the pause ends.
            upAnimatorSet.addListener(new Animator.AnimatorListener() {
                public void onAnimationEnd(Animator animation) {
                    circleAnimatorSet.start();
                }

                public void onAnimationStart(Animator animator) {
                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationCancel(Animator animator) {
                }
            });
            circleAnimatorSet.addListener(new Animator.AnimatorListener() {
                public void onAnimationEnd(Animator animation) {
                    // Hiding comes before the scale reset so that the restore is not seen.
                    view.setVisibility(View.INVISIBLE);
                    downAnimatorSet.start();
                    // Called as soon as the reset starts, not when it ends.
                    listener.onFinish();
                }

                public void onAnimationStart(Animator animator) {
                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationCancel(Animator animator) {
                }
            });
            upAnimatorSet.start();
        }
    }

    /**
     * The given listener receives the start, end and repeat callbacks of the slide.
     */
    public void animateTranslate(View view, Animation.AnimationListener animationListener) {
        if (view != null) {
            // The slide starts above the view by its top offset, at the parent's top edge; for a
            // top of 200 px it starts 200 px higher and reaches its place in 150 ms.
            Animation translateAnimation = new TranslateAnimation(0.0F, 0.0F, (float)(-view.getTop()), 0.0F);
            translateAnimation.setDuration(150L);
            translateAnimation.setAnimationListener(animationListener);
            view.startAnimation(translateAnimation);
        }

    }

    public void shake(View view, float factor) {
        // Eleven keyframes, one every tenth of the cycle, alternate between -2 × factor and +2 ×
        // factor degrees; a factor of 1.5 swings between -3 and +3 degrees.
        this.shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofKeyframe("rotation", new Keyframe[]{Keyframe.ofFloat(0.0F, -2.0F * factor), Keyframe.ofFloat(0.1F, 2.0F * factor), Keyframe.ofFloat(0.2F, -2.0F * factor), Keyframe.ofFloat(0.3F, 2.0F * factor), Keyframe.ofFloat(0.4F, -2.0F * factor), Keyframe.ofFloat(0.5F, 2.0F * factor), Keyframe.ofFloat(0.6F, -2.0F * factor), Keyframe.ofFloat(0.7F, 2.0F * factor), Keyframe.ofFloat(0.8F, -2.0F * factor), Keyframe.ofFloat(0.9F, 2.0F * factor), Keyframe.ofFloat(1.0F, -2.0F * factor)})});
        this.shakeAnimator.setDuration(800L);
        // -1 is an infinite repeat count and mode 2 is reverse, so each 800 ms cycle plays forward
        // and then backward.
        this.shakeAnimator.setRepeatCount(-1);
        this.shakeAnimator.setRepeatMode(2);
        this.shakeAnimator.start();
    }

    public void stopShake() {
        if (this.shakeAnimator != null) {
            // Cancelling leaves the view at whatever angle the shake had reached.
            this.shakeAnimator.cancel();
        }

    }

    public void setEndListener(AnimationEndListener endListener) {
        this.listener = endListener;
    }

    public interface AnimationEndListener {
        public void onFinish();
    }
}
