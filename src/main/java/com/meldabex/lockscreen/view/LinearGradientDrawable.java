/*
 * Fills its bounds with a vertical linear gradient, by default a blue running from fully
 * transparent at the top to opaque at the bottom. The shader is rebuilt whenever the bounds or the
 * colours change, so the gradient always spans the current rectangle.
 */
package com.meldabex.lockscreen.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class LinearGradientDrawable extends Drawable {

    Paint paint = new Paint();

    LinearGradient lg;

    /**
     * Must have as many entries as positions, because LinearGradient rejects arrays of different
     * lengths.
     */
    private int[] colors = {0x004C62B0, 0x994C62B0, 0xFF4C62B0};
    /**
     * 用于设置颜色的位置值
     */
    private float[] positions = {0f, 0.6f, 1f};


    /**
     * The new array needs three colours to match positions. The drawable then redraws with the new
     * shader.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        setSharder();
        invalidateSelf();
    }

    /**
     * Applies the current colours again.
     */
    public void setColors() {
        // Rebuilds the shader from the current colours and requests a redraw.
        setColors(colors);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        setSharder();
    }

    /**
     * The gradient runs along the vertical centre line from top to bottom; CLAMP repeats the end
     * colours outside that range.
     */
    private void setSharder() {
        Rect bounds = getBounds();
        int width = bounds.width();
        int x = bounds.left + width/2;
        lg = new LinearGradient(x, bounds.top,
                x, bounds.bottom, colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(lg);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public void setAlpha(int alpha) {
        // Stored on the paint, so it is applied together with the gradient's own alpha when
        // drawing.
        paint.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        // Reports translucent because the gradient colours include partial alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

}
