/*
 * Holds ripple state for a host view, which forwards its onTouchEvent, onSizeChanged and draw
 * calls here. init must run first because it stores the host and sets up the paint. An ACTION_UP
 * inside the last reported size starts a ValueAnimator that grows the radius from zero to the
 * distance of the farthest corner from the touch-down point. Each frame invalidates the host, so
 * draw paints the circle over the host's own content. The click listener runs either as the
 * animation starts or when it ends.
 */
package com.meldabex.widget.material;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meldabex.widget.R;

/**
 * The ripple behind the MaterialRipple* views: the view hands it its touches, size and drawing.
 * A tap grows a circle of the ripple colour from the touch point over the view, and the view's
 * click listener runs (after the ripple when rippleDelayClick is set, which is the default).
 */
public class MaterialRippleHolder {
    /**
     * Black at 20% alpha, which is 51 of 255, for 350 ms, unless the attributes override these
     * values.
     */
    private static final int DEFAULT_COLOR = Color.BLACK;
    private static final float DEFAULT_ALPHA = 0.2f;
    private static final int DEFAULT_DURATION = 350;

    private View target;
    private RippleAble rippleAble;
    private View.OnClickListener clickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleDuration = DEFAULT_DURATION;
    private boolean delayClick = true;
    /**
     * When set, an UP that arrives while a ripple is still running is consumed without a new
     * ripple or click.
     */
    private boolean avoidTwiceTouch;
    private float touchX;
    private float touchY;
    private float radius;
    /**
     * Zero until onSizeChanged has run. Until then an UP passes the bounds check only at exactly
     * (0, 0).
     */
    private int width;
    private int height;
    private ValueAnimator animator;

    public <T extends View & RippleAble> void init(Context context, AttributeSet attrs, int defStyle, T target) {
        this.target = target;
        this.rippleAble = target;
        int color = DEFAULT_COLOR;
        float alpha = DEFAULT_ALPHA;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialRippleLayout, defStyle, 0);
        try {
            color = a.getColor(R.styleable.MaterialRippleLayout_rippleColor, color);
            // Read after rippleColor, so it wins when both are set.
            color = a.getColor(R.styleable.MaterialRippleLayout_myRippleColor, color);
            alpha = a.getFloat(R.styleable.MaterialRippleLayout_rippleAlpha, alpha);
            rippleDuration = a.getInt(R.styleable.MaterialRippleLayout_rippleDuration, rippleDuration);
            delayClick = a.getBoolean(R.styleable.MaterialRippleLayout_rippleDelayClick, delayClick);
            avoidTwiceTouch = a.getBoolean(R.styleable.MaterialRippleLayout_rippleAvoidTwiceTouch, false);
        } finally {
            a.recycle();
        }
        paint.setColor(color);
        // Must follow setColor, which would otherwise reset the alpha. The attribute is a fraction
        // from 0 to 1, scaled to 0 to 255.
        paint.setAlpha((int) (255 * alpha));
        // Without this, a host that skips its own drawing would never reach draw, and the ripple
        // would not show.
        target.setWillNotDraw(false);
    }

    public void setTargetClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if (target != null) {
            // A listener makes the host clickable, but clearing the listener leaves it as
            // clickable as before.
            target.setClickable(listener != null || target.isClickable());
        }
    }

    public boolean onTouchEvent(MotionEvent event, boolean superResult, boolean enabled) {
        // When disabled, the host's own result passes through unchanged and no ripple state
        // changes.
        if (!enabled) return superResult;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                // Consuming DOWN keeps the rest of the gesture coming here. Only the point is
                // stored, and nothing is drawn yet.
                return true;
            case MotionEvent.ACTION_UP:
                // The bounds are inclusive. An UP outside them ends the gesture with no ripple and
                // no click.
                if (event.getX() >= 0 && event.getX() <= width && event.getY() >= 0 && event.getY() <= height) {
                    if (avoidTwiceTouch && animator != null && animator.isRunning()) return true;
                    startRipple();
                }
                return true;
            default:
                // MOVE, CANCEL and other actions are consumed when the host consumed them or a
                // listener exists. They do not change any state.
                return superResult || clickListener != null;
        }
    }

    private void startRipple() {
        // Cancelling a running animator fires its onAnimationEnd, so a pending delayed click from
        // the previous tap runs here, before the new ripple starts.
        if (animator != null) animator.cancel();
        // Reaches the farthest corner. Example: a 200x100 view touched at (50, 30) gives
        // hypot(150, 70), about 165.5.
        float endRadius = (float) Math.hypot(Math.max(touchX, width - touchX), Math.max(touchY, height - touchY));
        animator = ValueAnimator.ofFloat(0f, endRadius);
        animator.setDuration(rippleDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                target.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A zero radius makes draw skip the circle once the animation is over.
                radius = 0;
                target.invalidate();
                if (delayClick) performClick();
            }
        });
        // Without the delay, the click runs before the first frame is drawn.
        if (!delayClick) performClick();
        animator.start();
    }

    private void performClick() {
        if (clickListener != null) {
            clickListener.onClick(target);
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    public void draw(Canvas canvas) {
        // Draws the host's content first, so the circle lies on top of it.
        rippleAble.viewDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(touchX, touchY, radius, paint);
        }
    }
}
