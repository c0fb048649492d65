/*
 * Shows the battery level with an optional charging mark on a coloured background, and turns a tap
 * into a press animation whose end is reported to an optional listener. setBatteryState and
 * setCharging each rebuild the text from the stored level and charging flag. When the animation is
 * disabled, startAnimation skips it and reports only onAnimationFinished, so the listener's
 * follow-up still runs.
 */
package com.qihoo.batterysaverplus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The charge tab's round button: the battery level and a charging mark, green above 20 % (state
 * 1) and orange at or below (state 2). A tap plays a press animation; when it finishes the
 * listener opens the charging history.
 */
public class ChargeButton extends FrameLayout {

    public interface ButtonAnimatorListener {
        void onAnimationFinished();

        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private final TextView levelView;
    private ButtonAnimatorListener animatorListener;
    /**
     * Enabled by default, so the press plays unless turned off.
     */
    private boolean animationEnabled = true;
    private boolean charging;
    private int level;

    public ChargeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        levelView = new TextView(context);
        levelView.setTextColor(Color.WHITE);
        levelView.setTextSize(28);
        levelView.setGravity(Gravity.CENTER);
        addView(levelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts green with "0%" until the first real state arrives.
        setBatteryState(1, 0);
    }

    public void setButtonAnimatorListener(ButtonAnimatorListener listener) {
        this.animatorListener = listener;
    }

    /** Whether the press animation plays; without it a tap finishes at once. */
    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        showLevel();
    }

    public void setBatteryState(int state, int level) {
        this.level = level;
        // Only state 2 selects orange; every other value selects green.
        setBackgroundColor(state == 2 ? 0xFFE65100 : 0xFF2E7D32);
        showLevel();
    }

    private void showLevel() {
        // Level 15 while charging shows "15% +".
        levelView.setText(level + "%" + (charging ? " +" : ""));
    }

    public void startAnimation() {
        // The disabled path calls only onAnimationFinished; the start, end, cancel and repeat
        // callbacks are skipped.
        if (!animationEnabled) {
            if (animatorListener != null) {
                animatorListener.onAnimationFinished();
            }
            return;
        }
        // Fades to 60 % opacity and back over 300 ms.
        ObjectAnimator press = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f, 1f);
        press.setDuration(300);
        press.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorListener != null) {
                    // onAnimationEnd is reported first, then onAnimationFinished, both only when a
                    // listener is set.
                    animatorListener.onAnimationEnd();
                    animatorListener.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animatorListener != null) {
                    // A cancelled press reports onAnimationCancel here; onAnimationFinished is
                    // raised only from the end callback.
                    animatorListener.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationRepeat();
                }
            }
        });
        press.start();
    }
}
