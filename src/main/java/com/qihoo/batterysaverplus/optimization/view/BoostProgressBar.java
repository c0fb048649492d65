/*
 * Draws a circular progress ring: a full white ring as the background, with a rounded arc over it
 * whose sweep and color follow progress from 0 to 100. setProgress stores the value and requests a
 * redraw. animTo drives that same setter through an ObjectAnimator on the "progress" property, so
 * the setter must keep its name and int parameter. The width and height come from onSizeChanged,
 * which must run before onDraw can lay out the ring.
 */
package com.qihoo.batterysaverplus.optimization.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.utils.ColorEvaluator;
import com.qihoo360.mobilesafe.util.DensityUtil;

/**
 * 进度条View
 */
public class BoostProgressBar extends View {
    private Paint paint;
    private int progress = 0;
    private float strokeWidth;
    RectF arcRect;
    private int[] colors = new int[3];
    private long duration;
    private int viewWidth;
    private int viewHeight;
    private Context context;

    public BoostProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Stroke width in pixels, also used to inset the ring so the stroke stays inside the view.
        strokeWidth = DensityUtil.dip2px(context, 2f);
        paint = new Paint();
        // Ordered color stops, passed to ColorEvaluator together with the progress fraction.
        colors[2] = getResources().getColor(R.color.color_FFFF7043);
        colors[1] = getResources().getColor(R.color.color_FFFFA208);
        colors[0] = getResources().getColor(R.color.color_FF3196F3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Rotating by -90 degrees about the center moves angle 0 to the top, so the arc starts at
        // twelve o'clock and sweeps clockwise.
        canvas.rotate(-90f, viewWidth / 2, viewHeight / 2);
        setupPaint();
        //draw background ring
        paint.setColor(context.getResources().getColor(R.color.white));
        // The oval is shrunk by two stroke widths and shifted by one, leaving a margin of one
        // stroke width on each side; half the stroke spreads past the oval's edge and still stays
        // inside the view.
        arcRect = new RectF(0f, 0f, viewWidth - strokeWidth * 2, viewHeight - strokeWidth * 2);
        arcRect.offset(strokeWidth, strokeWidth);
        canvas.drawArc(arcRect, 0f, 360f, false, paint);
        //draw progress bar
        setupPaint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        float weight = progress * 1.0f / 100f;
        int color = ColorEvaluator.evaluate(weight, colors);
        paint.setColor(color);
        // The sweep uses integer math: progress 37 gives 360*37/100 = 133 degrees, dropping the
        // fraction.
        canvas.drawArc(arcRect, 0f, 360 * progress / 100, false, paint);
        canvas.restore();
    }

    private void setupPaint() {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public synchronized void setProgress(int progress) {
        // Negative values throw; values above 100 are clamped to 100.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // clearAnimation stops a view Animation; it does not cancel an ObjectAnimator started by
        // animTo.
        clearAnimation();
        if (progress > 100) {
            progress = 100;
        }
        if (progress <= 100) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void animTo(int progress, ValueAnimator.AnimatorUpdateListener listener) {
        animTo(progress, 0, listener);
    }

    public void animTo(int progress, long delay, ValueAnimator.AnimatorUpdateListener listener) {
        // With a delay the animation starts from 0 instead of the current progress, so animTo(80,
        // 300, l) runs 0 to 80 after 300 ms. The duration comes from setDuration and is 0 until
        // that is called.
        ObjectAnimator t1 = ObjectAnimator.ofInt(this, "progress", new int[]{(delay > 0 ? 0 : this.progress), progress});
        t1.setDuration(duration);
        t1.setInterpolator(new AccelerateInterpolator());
        t1.setStartDelay(delay);
        if (listener != null) {
            t1.addUpdateListener(listener);
        }
        t1.start();
    }
}
