/*
 * Wraps an android Paint together with a base alpha, an optional color and an animation factor.
 * The setters only record these values. widthColorAlpha combines them into the wrapped Paint, so
 * callers set them first and then fetch the Paint to draw.
 */
package com.meldabex.lockscreen.view;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * 包含透明信息的Paint
 */
public class AlphaPaint {

    private int alpha;
    private float animatAlpha;
    private int color;
    private Paint paint;
    /**
     * Set true on the first setColor call and never reset, so from then on widthColorAlpha scales
     * the color's own alpha and ignores the alpha field.
     */
    private boolean hasColor;

    public AlphaPaint() {
        super();
        this.paint = new Paint();
        this.hasColor = false;
        this.color = 0;
    }

    public void setStrokeCap(Paint.Cap cap){
        this.paint.setStrokeCap(cap);
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
    public float getAnimatAlpha() {
        return animatAlpha;
    }
    public void setAnimatAlpha(float animatAlpha) {
        this.animatAlpha = animatAlpha;
    }

    public int getColor() {
        return color;
    }
    public void setColor(int color) {
        this.color = color;
        this.hasColor = true;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
    /**
     * Paint.setColor also replaces the paint's alpha with the color's alpha, so the scaled alpha
     * is applied after it. For example, color alpha 200 with animatAlpha 0.5 gives 100.
     * animatAlpha starts at 0, so until it is set the result is fully transparent.
     */
    public Paint widthColorAlpha() {
        if(this.hasColor) {
            //当设置了颜色时
            this.paint.setColor(this.color);
            int tempAlpha = (int) (Color.alpha(this.color) * this.animatAlpha);
            this.paint.setAlpha(tempAlpha);
        }
        else
        {
            //当没有设置颜色时
            this.paint.setAlpha(this.alpha);
            int tempAlpha = (int) (this.animatAlpha * this.alpha);
            this.paint.setAlpha(tempAlpha);
        }
        return this.paint;
    }

    public void setStyle(Paint.Style style){
        paint.setStyle(style);
    }

    public void setStrokeWidth(float width){
        paint.setStrokeWidth(width);
    }

    public void setAntiAlias(boolean bool){
        paint.setAntiAlias(bool);
    }
}
