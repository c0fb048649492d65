/*
 * Draws a menu icon as a few stroked lines in a square half the size of the smaller bound, centred
 * in the bounds. The shape comes from the current IconState, and setIconState redraws it.
 * MaterialMenuView is one host: it sets the colour and stroke width once and switches the state
 * later.
 */
package com.qihoo.batterysaverplus.v7;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A menu icon drawn as lines: three bars (BURGER), a back arrow (ARROW) or a cross (X). */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IconState state = IconState.BURGER;

    public MaterialMenuDrawable(int color, float strokeWidth) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setIconState(IconState state) {
        this.state = state;
        // Asks the host to redraw so the new shape appears without the caller invalidating the
        // view.
        invalidateSelf();
    }

    public IconState getIconState() {
        return state;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The icon fills half of the smaller side, so a 48x48 bound gives size 24 and h 12
        // whatever the aspect ratio.
        float size = Math.min(b.width(), b.height()) * 0.5f;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float h = size / 2f;
        switch (state) {
            case ARROW:
                canvas.drawLine(cx - h, cy, cx + h, cy, paint);
                // The two arrowhead strokes run from the left tip of the shaft to the centre
                // column, one up and one down by h, e.g. from (cx-12, cy) to (cx, cy-12).
                canvas.drawLine(cx - h, cy, cx, cy - h, paint);
                canvas.drawLine(cx - h, cy, cx, cy + h, paint);
                break;
            case X:
                // The two diagonals of the 2h square cross at the centre.
                canvas.drawLine(cx - h, cy - h, cx + h, cy + h, paint);
                canvas.drawLine(cx - h, cy + h, cx + h, cy - h, paint);
                break;
            default:
                // Any state other than ARROW or X draws three bars 0.7h apart; with h 12 they sit
                // at cy-8.4, cy and cy+8.4, each running from cx-12 to cx+12.
                for (int i = -1; i <= 1; i++) {
                    canvas.drawLine(cx - h, cy + i * h * 0.7f, cx + h, cy + i * h * 0.7f, paint);
                }
                break;
        }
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
        // Reported as translucent because only the lines are painted and the alpha set above can
        // change.
        return PixelFormat.TRANSLUCENT;
    }
}
