/*
 * Fills an oval that matches the view's bounds with one color, taken from the CircleView style
 * attributes or set through setmFillColor. onSizeChanged builds the rectangle that onDraw fills.
 * Each color change builds a new paint and requests a redraw.
 */
package com.qihoo.batterysaverplus.optimization.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.batterysaverplus.R;

/**
 * 一个填充颜色的圆
 */
public class CircleView extends View {
    private Paint paint;
    private RectF rect;
    private int fillColor;

    /**
     * 设置颜色
     */
    public void setmFillColor(int color) {
        //如果控件动态改变了颜色是需要重新画的
        this.fillColor = color;
        // A new Paint is built rather than the old one recolored, and initPaint also posts the
        // redraw.
        initPaint();
    }
    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleView, defStyle, 0);
        // Reads the styleable entry at index 3, falling back to transparent when it is unset.
        fillColor = ta.getColor(3, Color.TRANSPARENT);
        ta.recycle();
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect = new RectF(0f, 0f, w, h);
        postInvalidate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 360 degree sweep fills the whole oval. rect is set only in onSizeChanged, so drawing
        // depends on that having run first.
        canvas.drawArc(rect, 0f, 360, false, paint);
    }
}
