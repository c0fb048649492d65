/*
 * Draws four-pointed stars whose size and opacity pulse in a loop. startAnimation runs a repeating
 * 0-to-1 animator that stores the phase and redraws. onDraw shifts that phase for each star, so
 * each one peaks at a different moment. setStarPosition sets the positions, and the animator is
 * dropped when cancelled or when the view detaches.
 */
package com.qihoo.batterysaverplus.optimization.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small stars that twinkle in turn. Each star is {x, y, radius} in pixels.
 */
public class ShiningStar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Empty array instead of null, so onDraw can loop without a check.
     */
    private int[][] stars = new int[0][];
    private ValueAnimator animator;
    private float phase;

    public ShiningStar(Context context) {
        this(context, null);
    }

    public ShiningStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setStarPosition(int[][] positions) {
        stars = positions == null ? new int[0][] : positions;
        invalidate();
    }

    public void startAnimation() {
        // Cancels any running animator first, so no two animators set the phase at once.
        cancleAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void cancleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < stars.length; i++) {
            int[] star = stars[i];
            // each star peaks at its own third of the cycle
            float local = (phase + (float) i / Math.max(1, stars.length)) % 1f;
            // Triangle wave: local 0 or 1 gives scale 0 and local 0.5 gives 1; local 0.25 gives
            // 0.5, so alpha is 127.
            float scale = 1f - Math.abs(local * 2f - 1f);
            paint.setAlpha((int) (255 * scale));
            // The first two values are offset by the radius to get the center, so {10, 20, 6} is
            // drawn around (16, 26).
            drawStar(canvas, star[0] + star[2], star[1] + star[2], star[2] * scale);
        }
    }

    private void drawStar(Canvas canvas, float cx, float cy, float r) {
        // Inner corners at a quarter of the radius give thin arms; the shared path is reset before
        // each star.
        float inner = r / 4f;
        path.reset();
        path.moveTo(cx, cy - r);
        path.lineTo(cx + inner, cy - inner);
        path.lineTo(cx + r, cy);
        path.lineTo(cx + inner, cy + inner);
        path.lineTo(cx, cy + r);
        path.lineTo(cx - inner, cy + inner);
        path.lineTo(cx - r, cy);
        path.lineTo(cx - inner, cy - inner);
        path.close();
        canvas.drawPath(path, paint);
    }
}
