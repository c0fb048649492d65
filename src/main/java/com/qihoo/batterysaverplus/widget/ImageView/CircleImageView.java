/*
 * Draws a filled disc in the border colour behind the image, then the image on top. The disc is
 * the largest circle that fits the view, centred on it. Changing the colour redraws only when the
 * value differs, and colour 0 draws no disc.
 */
package com.qihoo.batterysaverplus.widget.ImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round icon: the image drawn over a disc in the border colour (the cards' icon background).
 */
public class CircleImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderColor(int color) {
        // An unchanged colour skips the repaint.
        if (color == borderColor) {
            return;
        }
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderColorResource(int colorRes) {
        // Resolves the colour resource through the context, then goes through setBorderColor and
        // its same-value check.
        setBorderColor(getContext().getResources().getColor(colorRes));
    }

    public int getBorderColor() {
        return borderColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colour 0 (fully transparent) leaves out the disc entirely.
        if (borderColor != 0) {
            // A 40x60 view gives radius 20, centred at (20, 30).
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
        }
        // The image is drawn after the disc so it sits on top of it.
        super.onDraw(canvas);
    }
}
