/*
 * Paints one circle of a fixed radius with its own anti-aliased Paint, centered at half the view's
 * width on both axes. The two-argument constructor leaves radius 0 and the default alpha. The
 * four-argument constructor uses a 1 px stroke, and the five-argument one takes the stroke width.
 * Each falls back to STROKE when style is null.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class Ring extends View {
    private int radius;
    private Paint paint;

    /**
     * Creates a paint with the given style; the radius stays 0.
     */
    public Ring(Context context, Paint.Style style) {
        super(context);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(style == null ? Paint.Style.STROKE : style);
    }

    public Ring(Context context, int radius, int alpha, Paint.Style style) {
        super(context);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // setPaintColor later replaces this alpha, because Paint.setColor sets all four ARGB
        // channels; the alpha that ends up drawn is the color's own.
        this.paint.setAlpha(alpha);
        if (style == null) {
            this.paint.setStyle(Paint.Style.STROKE);
        } else {
            this.paint.setStyle(style);
        }
        this.paint.setStrokeWidth(1);

        this.radius = radius;
    }

    public Ring(Context context, int radius, int alpha, float strokeWidth,
                Paint.Style style) {
        super(context);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        if (style == null) {
            this.paint.setStyle(Paint.Style.STROKE);
        } else {
            this.paint.setStyle(style);
        }
        this.paint.setAlpha(alpha);
        this.paint.setStrokeWidth(strokeWidth);

        this.radius = radius;
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getWidth() / 2 is integer division done before the float conversion, so width 101 gives
        // 50.0. y reuses x, so the circle is centered only in a square view.
        float x = this.getWidth() / 2;
        float y = x;
        canvas.drawCircle(x, y, this.radius, this.paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
