/*
 * Draws outlined text by painting the TextView twice per frame: first in the stroke color with a
 * wide fill-and-stroke and fake bold, then in the text color with stroke width 0 on top. Each pass
 * sets the view's private current-text-color field by reflection as well as the paint color, so
 * that TextView's own drawing picks up the color.
 */
package com.qihoo.batterysaverplus.optimization.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo360.mobilesafe.util.DensityUtil;

import java.lang.reflect.Field;

public class StrokeTextView extends AppCompatTextView {
    //描边宽度
    private int strokeWidth;
    //描边颜色
    int strokeColor;
    int textColor;

    TextPaint textPaint;

    private boolean strokeEnabled = true;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 is the text color (black by default), index 1 the stroke color (white) and index
        // 2 the stroke width (DensityUtil.dip2px(3f) by default).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        textColor = ta.getColor(0, Color.BLACK);
        strokeColor = ta.getColor(1, Color.WHITE);
        strokeWidth = ta.getDimensionPixelSize(2, DensityUtil.dip2px(3f));
        ta.recycle();

        initPaint();
    }

    private void initPaint() {
        // Keeps the TextView's own paint, so changes made here alter what super.onDraw draws with.
        textPaint = getPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //描边
        if(strokeEnabled){
            setTextColorUseReflection(strokeColor);
            textPaint.setStrokeWidth(strokeWidth);
            // Stroke pass: the widened fill-and-stroke glyphs form the outline behind the text.
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(true);
            textPaint.setShadowLayer(1, 0, 0, 0);

            super.onDraw(canvas);
            setTextColorUseReflection(textColor);

            // Resets the paint so the second draw lays plain text on top; the style stays
            // fill-and-stroke, but with width 0.
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(false);
            textPaint.setShadowLayer(0, 0, 0, 0);
        }

        // Draws the text pass when strokeEnabled is set, or the only pass when it is not.
        super.onDraw(canvas);
    }

    /**
     * 反射修改原TextView的mCurTextColor属性，此属性被定义为private
     */
    private void setTextColorUseReflection(int color) {
        Field textColor;
        try {
            // Failures are printed and ignored, and the paint color is still set below.
            textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        textPaint.setColor(color);
    }
}
