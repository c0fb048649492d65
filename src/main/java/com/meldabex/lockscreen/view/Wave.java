/*
 * Draws one animated water wave for a host view: generatePath builds a wavy strip for a given
 * size, and draw shifts it sideways by an animated phase, clips it to the band levelY ± peak and
 * fills solid color below that band. onStart runs an endlessly repeating animator that stores the
 * phase and invalidates the band. onStop cancels it. generatePath must run first, since width,
 * height and the path come from it.
 */
package com.meldabex.lockscreen.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

public class Wave  {
    public static final boolean SAVE_MODE = true;

    /**
     * Fraction of the width per quarter wave cycle, so four such lengths make one full period.
     */
    private static final float WAVE_LENGTH_D = 0.35f;

    private int color;
    private int width;
    private int peak;
    private float animateValue;
    private float waveX;
    private ValueAnimator valueAnimator;
    private int levelY;
    private Rect dirty = new Rect();
    private Path path = new Path();
    private View view;
    private int height;
    private int waveLength;

    public Wave(int peak, float waveX, View view) {
        levelY = 0;
        this.peak = peak;
        this.view = view;
        this.waveX = waveX;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLevelY(int levelY) {
        this.levelY = levelY;
    }

    private void start(){
        // waveX offsets the phase range, so only its fraction matters: 1.3 starts at phase 0.3.
        // Positive waveX cycles in 2 s, otherwise 3.5 s.
        valueAnimator = ValueAnimator.ofFloat(waveX, waveX + 1);
        if(waveX>0){
            valueAnimator.setDuration(2000);
        } else {
            valueAnimator.setDuration(3500);
        }
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float f = (Float)animator.getAnimatedValue();
                // keep only the fractional part as the horizontal phase
                animateValue = (float) (f - Math.floor(f));
                if (view != null) {
                    // Only the band changes between frames; the solid area below stays the same.
                    dirty.set(0, levelY - peak, 0 + width, levelY + peak);
                    view.invalidate(dirty);
                }
            }
        });
        valueAnimator.start();
    }

    private void stop(){
        if(valueAnimator!=null){
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    public void generatePath(int w, int h) {
        width = w;
        height = h;
        path.reset();
        waveLength = (int) (w * WAVE_LENGTH_D);
        // A quadratic curve reaches half its control offset, so crests rise peak/2 when waveX is
        // 0, else peak/4.
        int halfWeidh = (int) (waveX == 0 ? peak : peak * 1 * 0.5f);
        // Strip spans eight wave lengths (0 to 2800 for w = 1000), with its bottom at y = peak,
        // meeting the rectangle drawn below the band.
        path.moveTo(0 , peak  * 1);
        path.lineTo(0 , 0);
        path.quadTo(0 + waveLength * 1 , halfWeidh , 0 + waveLength * 2, 0);
        path.quadTo(0 + waveLength * 3, -halfWeidh , 0 + waveLength * 4 , 0);
        path.quadTo(0 + waveLength * 5 , halfWeidh , 0 + waveLength * 6 , 0);
        path.quadTo(0 + waveLength * 7 , -halfWeidh , 0 + waveLength * 8 , 0);
        path.lineTo(0 + waveLength * 8 , peak  * 1);

        path.lineTo(0 , peak  * 1);
        path.close();
    }

    public void draw(Canvas canvas, Paint paint) {
        draw(canvas, paint, color);
    }

    private void draw(Canvas canvas, Paint paint, int c) {
        paint.setStyle(Paint.Style.FILL);
        // Shifts by up to one full period (1400 for w = 1000), so wrapping from 1 to 0 is seamless
        // and the rest of the strip still covers the width.
        float d = - animateValue * (width * 4 * WAVE_LENGTH_D);
        canvas.save();
        canvas.clipRect(0, levelY - peak, 0 + width, levelY + peak);
        canvas.translate(d, levelY);
        paint.setColor(c);
        canvas.drawPath(path, paint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(0, levelY + peak, width, height);
        canvas.drawRect(0, levelY + peak, width, height, paint);
        canvas.restore();
    }

    public void drawW(Canvas canvas, Paint paint) {
        draw(canvas, paint, 0xffffffff);
    }

    public int getPeak() {
        return peak;
    }

    /**
     * The path keeps the old peak until generatePath runs again.
     */
    public void setPeak(int peak) {
        this.peak = peak;
    }


    public void onAttachedToWindow() {

    }

    public void onDetachedFromWindow() {

    }

    public void onStop() {
        stop();
    }

    public void onStart() {
        start();
    }
}
