/*
 * Animates a gift image. playGiftAnimation builds its animation sets and listeners lazily on the
 * first call, keeps them in fields for later calls, and starts a squash animation whose listener
 * then starts a drop animation. The listeners read the set fields only when they fire, but each
 * set stores its listener reference when it is built. For that reason dropListener must be created
 * before the sets that register it.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class ApplockGiftImageView extends ImageView {

    private Animation.AnimationListener dropListener;
    private Animation.AnimationListener riseListener;
    private AnimationSet riseSet;
    private AnimationSet dropSet;
    /**
     * Built on the first playGiftAnimation call and reused afterwards. Later calls only restart
     * settleSet.
     */
    private AnimationSet settleSet;

    public ApplockGiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playGiftAnimation() {
        // The shared peak scale. Drop grows the image from 1.0 to 1.2, rise shrinks it from 1.2
        // back to 1.0, and settle stretches the width to 1.2 while squashing the height to 0.83.
        final float scale = 1.20f;
        if (dropSet == null) {
            // Passing true makes each child use the set's interpolator instead of its own.
            dropSet = new AnimationSet(true);
            // Moves from half the view's height above its place down to its place, over 1000 ms.
            TranslateAnimation dropAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f);
            dropAnim.setDuration(1000);
            dropAnim.setInterpolator(new DecelerateInterpolator());
            dropSet.addAnimation(dropAnim);
            final float rotateOffset = 10;
            RotateAnimation rotateAnim = new RotateAnimation(-rotateOffset, rotateOffset,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(100);
            // A repeat count of 3 plays the 100 ms wobble between -10 and 10 degrees four times,
            // 400 ms in all, inside the 1000 ms drop.
            rotateAnim.setRepeatCount(3);
            dropSet.addAnimation(rotateAnim);

            ScaleAnimation dropScaleAnim = new ScaleAnimation(1.f, scale, 1.f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            dropScaleAnim.setDuration(1000);
            dropScaleAnim.setInterpolator(new DecelerateInterpolator());
            dropSet.addAnimation(dropScaleAnim);
        }

        // Created before riseSet and settleSet because they register it at build time. Building it
        // later would leave them holding null.
        if (dropListener == null) {
            dropListener = new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    startAnimation(dropSet);
                }
            };
        }

        if (riseSet == null) {
            riseSet = new AnimationSet(true);
            final float distanceOffset = 0.5f;
            TranslateAnimation riseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, distanceOffset, Animation.RELATIVE_TO_SELF, -distanceOffset);
            riseAnimation.setDuration(1000);
            // When riseSet ends, dropListener starts dropSet.
            riseSet.setAnimationListener(dropListener);

            ScaleAnimation riseScaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            riseScaleAnimation.setDuration(1000);
            // Set on the whole set and shared by both children, because the set was created with
            // true.
            riseSet.setInterpolator(new DecelerateInterpolator());
            riseSet.addAnimation(riseScaleAnimation);
            riseSet.addAnimation(riseAnimation);
        }

        if (riseListener == null) {
            riseListener = new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    startAnimation(riseSet);
                }
            };
        }

        if (settleSet == null) {
            settleSet = new AnimationSet(true);
            // Moves the view down by 0.4 of its height while the scale below widens and flattens
            // it around its centre.
            TranslateAnimation settleAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.4f);
            settleSet.setAnimationListener(dropListener);

            ScaleAnimation settleScaleAnimation = new ScaleAnimation(1, scale, 1, 0.83f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // setDuration on the set applies 500 ms to both children.
            settleSet.setDuration(500);
            settleSet.setInterpolator(new DecelerateInterpolator());
            settleSet.addAnimation(settleScaleAnimation);
            settleSet.addAnimation(settleAnimation);
        }
        // Every call starts from the squash. startAnimation replaces any animation already running
        // on this view.
        startAnimation(settleSet);
    }

}
