/*
 * Builds a round button from a coloured background and two centred white texts: the level with an
 * optional charging mark over an action label. setButtonStatus sets level, colour and label;
 * setCharging only toggles the mark. Both rebuild the level text from the two stored fields, so
 * they can be called in any order. The show and click scale animations report their start and end
 * to an optional listener, which may be set at any time or never.
 */
package com.qihoo.batterysaverplus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The home tab's round optimise button: the battery level, a charging mark and the action label.
 * Status 1 is the normal colour, status 2 the warning one. A tap plays a press animation and tells
 * the listener when it ends, which starts the one-tap optimisation.
 */
public class BatteryButton extends FrameLayout {

    public interface ButtonAnimatorListener {
        void onClickAnimationStart();

        void onClickAnimationEnd();

        void onShowAnimationStart();

        void onShowAnimationEnd();

        void onHideAnimationStart();

        void onHideAnimationEnd();
    }

    /**
     * Only index 1 (normal) and index 2 (warning) are picked by setButtonStatus.
     */
    private static final int[] STATUS_COLORS = {0xFF2E7D32, 0xFF2E7D32, 0xFFBF360C};

    private final TextView levelView;
    private final TextView labelView;
    private ButtonAnimatorListener animatorListener;
    private boolean charging;
    private int level;

    public BatteryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        levelView = new TextView(context);
        levelView.setTextColor(Color.WHITE);
        levelView.setTextSize(28);
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        content.addView(levelView);
        content.addView(labelView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Gives the button a colour and "0%" text before the first real update.
        setButtonStatus(1, 0, "");
    }

    public void setButtonAnimatorListener(ButtonAnimatorListener listener) {
        this.animatorListener = listener;
    }

    public void setButtonStatus(int status, int level, String text) {
        this.level = level;
        // Status 2 selects the warning colour; any other value, including 0 or 3, selects index 1,
        // so no status can index past the array.
        setBackgroundColor(STATUS_COLORS[status == 2 ? 2 : 1]);
        labelView.setText(text);
        // Rebuilds the level text so the new level keeps the current charging mark.
        showLevel();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        showLevel();
    }

    private void showLevel() {
        // Level 85 while charging shows "85% +"; not charging, "85%".
        levelView.setText(level + "%" + (charging ? " +" : ""));
    }

    /**
     * Forwards the visibility straight to the view itself, with no animation.
     */
    public void onVisibilityChanged(int visibility) {
        setVisibility(visibility);
    }

    /** Shows the button, scaling it in when animated. */
    public void showButton(boolean animate) {
        // The button becomes visible even when not animated; without animation no listener
        // callback fires.
        setVisibility(View.VISIBLE);
        if (!animate) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Both axes grow from 0 to full size over 300 ms, so the button is hidden at the start of
        // the animation.
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f), ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f));
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The listener is checked at each callback because it can be set or replaced after
                // the animation has started.
                if (animatorListener != null) {
                    animatorListener.onShowAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onShowAnimationEnd();
                }
            }
        });
        set.start();
    }

    /** The press animation; its end tells the listener to start the optimisation. */
    public void startClickAnim() {
        AnimatorSet set = new AnimatorSet();
        // The button shrinks to 90 % and returns to full size over 300 ms, which reads as a press.
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f, 1f), ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f, 1f));
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onClickAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorListener != null) {
                    // This end callback is the cue for the listener to start its work.
                    animatorListener.onClickAnimationEnd();
                }
            }
        });
        set.start();
    }
}
