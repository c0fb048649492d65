/*
 * Draws a gauge shaped like a thermometer: a white bulb circle at the bottom, a white outlined
 * tube with rounded top corners above it, and a colored bar inside the tube whose top rises with
 * progress from 0 to 100. setProgress stores the value and requests a redraw, and animTo animates
 * it through the "progress" setter with an ObjectAnimator. All sizes come from the view height set
 * in onSizeChanged. onDraw reuses the bounds rectangle for both the tube and the bar.
 */
package com.qihoo.batterysaverplus.optimization.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.qihoo.batterysaverplus.R;
import com.qihoo360.mobilesafe.util.DensityUtil;

public class WeatherGlassView extends View {
    private Paint paint;
    /**
     * Starts at 10, so part of the bar shows before any setProgress call.
     */
    private int progress = 10;
    private int viewHeight;


    private long duration = 700;
    private float padding;
    private final int barWidth;
    private int color;
    RectF bounds;
    private Path path;
    private int cornerRadius;
    private float[] cornerRadii;

    public WeatherGlassView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WeatherGlassView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WeatherGlassView, defStyle, 0);
        // Index 3 is the padding, 1 the bar width and 2 the corner radius, each 8 dp through
        // DensityUtil by default; index 0 is the bar color, white by default.
        padding = ta.getDimensionPixelSize(3, DensityUtil.dip2px(context, 8f));
        barWidth = ta.getDimensionPixelSize(1, DensityUtil.dip2px(context, 8f));
        cornerRadius = ta.getDimensionPixelSize(2, DensityUtil.dip2px(context, 8f));
        color = ta.getColor(0, Color.WHITE);
        ta.recycle();
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the top corners
        // are rounded.
        cornerRadii = new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0,0,0};
        paint = new Paint();
        path = new Path();


        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        // Recreated on each resize; onDraw overwrites all four edges before use, so only the
        // object itself matters here.
        bounds = new RectF(0, 0, viewHeight / 5 * 3 / 2, viewHeight / 5 * 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        paint.setColor(Color.WHITE);
        // After the offset the tube spans x from 2 * padding to h/4 + padding and y from padding
        // to 3h/5 + padding; with h = 500 and padding 8 that is x 16 to 133 and y 8 to 308.
        bounds.left = 0 + padding;
        bounds.top = 0;
        bounds.right = viewHeight / 4;
        bounds.bottom = viewHeight / 5 * 3;
        bounds.offset(padding, padding);
        paint.setStyle(Paint.Style.FILL);
        path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);

        // The bulb is centered under the tube at y = 4h/5 with radius h/5, so it reaches the
        // bottom edge; with h = 500 it is centered at 400 with radius 100.
        canvas.drawCircle((bounds.right + bounds.left) / 2, viewHeight / 5 * 4, viewHeight / 5, paint);

        // The tube is outlined rather than filled, with the stroke width of padding / 2 set in
        // initPaint.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);


        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);

        final float badgeWeight = 1f * progress * 1f / 100f;
        // The fill top rises over the tube, from its bottom (3h/5 + padding) at progress 0 to its
        // top (padding) at 100. With h = 500, progress 50 and padding 8 it is 150 + 8 = 158. It
        // never drops below h - 2 * padding.
        bounds.top = viewHeight / 5 * 3 - badgeWeight * (viewHeight / 5 * 3) + padding;
        final float centerX = (bounds.right + bounds.left) / 2;
        // The bar is barWidth wide and centered on the tube; integer division drops half a pixel
        // for odd widths.
        bounds.left = centerX - barWidth / 2;
        bounds.right = centerX + barWidth / 2;
        if (bounds.top > viewHeight - padding * 2) {
            bounds.top = viewHeight - padding * 2;
        }
        // The bar's bottom matches the tube's bottom at 3h/5 + padding.
        bounds.bottom = viewHeight / 5 * 3 + padding;

        paint.setColor(color);
        canvas.drawRect(bounds, paint);

        canvas.restore();
    }

    private void initPaint() {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The tube outline's stroke width is half the padding.
        paint.setStrokeWidth(padding / 2);
        paint.setColor(Color.WHITE);
    }

    public synchronized void setProgress(int progress) {
        // Negative progress throws; values above 100 are clamped to 100.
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

        // Animates from the current progress to the target over duration (700 ms unless
        // setDuration changed it), speeding up as it goes. ObjectAnimator calls setProgress for
        // each value, so a target above 100 shows as 100.
        ObjectAnimator t1 = ObjectAnimator.ofInt(this, "progress", new int[]{this.progress, progress});
        t1.setDuration(duration);
        t1.setInterpolator(new AccelerateInterpolator());
        if (listener != null) {
            t1.addUpdateListener(listener);
        }
        t1.start();
    }
}
