/*
 * Fills its bounds with one colour through a path that is rebuilt from the current bounds on each
 * draw, so it follows any bounds change.
 */
package com.qihoo.batterysaverplus.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A rectangle of one colour whose corners (top-left, top-right, bottom-right, bottom-left) are rounded by the given radii. */
public class RoundRectDrawable extends Drawable {

    /**
     * Path.addRoundRect wants an x and a y radius for each corner, so each given radius fills both
     * slots and the corners stay circular. Radii not given stay 0; for example, {8, 8} rounds only
     * the top corners.
     */
    private final float[] radii = new float[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RoundRectDrawable(float[] cornerRadii, int color) {
        for (int i = 0; i < 4 && i < cornerRadii.length; i++) {
            radii[2 * i] = cornerRadii[i];
            radii[2 * i + 1] = cornerRadii[i];
        }
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(getBounds()), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the rounded corners leave pixels of the bounds undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
