/*
 * Shows an image and spins it endlessly about its own centre as soon as the image is set. Each
 * call to setProgressBackground sets a new image and starts a new rotation on this view.
 */
package com.qihoo.batterysaverplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A loading circle: the image set as its progress background turns round while the view shows.
 */
public class ProgressCircleView extends ImageView {

    public ProgressCircleView(Context context) {
        super(context);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressBackground(int resId) {
        setImageResource(resId);
        // The pivot is half the view's width and height, so the image turns in place.
        RotateAnimation turn = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000L);
        // Repeats forever at one full turn per second with a linear interpolator, so the speed
        // stays even with no pause between turns.
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        startAnimation(turn);
    }
}
