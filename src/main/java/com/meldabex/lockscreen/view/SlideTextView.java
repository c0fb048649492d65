/*
 * Draws its text with a moving horizontal gradient, dim at both ends and bright in the middle, set
 * as the text paint's shader. onDraw shifts the gradient by a fixed step each frame and schedules
 * the next frame, so a light band sweeps across the text over and over.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class SlideTextView extends TextView {

    private static final String TAG = "SlideTextView";
    private static final boolean DEBUG = false;
    private static final int ANIMATION_INTERVAL = 50;
    private static final int ANIMATION_SECTION = 20;
    /**
     * White with alpha 0x4d, about 30% opacity.
     */
    private static final int TEXT_COLOR = 0x4dffffff;
    private static final int LIGHT_COLOR = 0xffffffff;

    private int mViewWidth = 0;
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    private int mTranslate = 0;
    private int mLightColor = LIGHT_COLOR;
    private int mTextColor = TEXT_COLOR;

    public SlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setShader() {
        // Spans x from -mViewWidth to 0, so the bright center starts half a width left of the
        // text; CLAMP paints everything outside in mTextColor.
        mLinearGradient = new LinearGradient(-mViewWidth, 0, 0, 0, new int[] { mTextColor, mLightColor, mTextColor }, new float[] { 0, 0.5f, 1 },
                Shader.TileMode.CLAMP);
        if (mPaint == null) {
            mPaint = getPaint();
        }
        if (mGradientMatrix == null) {
            mGradientMatrix = new Matrix();
        }

        mPaint.setShader(mLinearGradient);
    }

    @Override
    public void setTextColor(int color) {
        // The color is only used as the gradient's dim ends, and the shader is rebuilt when it
        // changes.
        if (color != mTextColor) {
            mTextColor = color;
            setShader();
        }
    }

    public void setLightColor(int lightColor) {
        if (lightColor != mLightColor) {
            mLightColor = lightColor;
            setShader();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is taken once; later size changes keep the first measured width.
        if (mViewWidth == 0) {
            mViewWidth = getMeasuredWidth();
            if (mViewWidth > 0) {
                setShader();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The matrix exists only after setShader has run, so no sweep starts before a width is
        // known.
        if (mGradientMatrix != null) {
            // For a width of 400 the step is 20 px per 50 ms frame; the offset resets at 800,
            // giving a 40-frame, two-second cycle.
            mTranslate += mViewWidth / ANIMATION_SECTION;
            if (mTranslate >= mViewWidth * 2) {
                mTranslate = 0;
            }
            mGradientMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mGradientMatrix);
            // The view keeps scheduling its own redraw every 50 ms for as long as it is drawn.
            postInvalidateDelayed(ANIMATION_INTERVAL);
        }
    }
}
