/*
 * setProgress clamps the value and asks for a redraw. onDraw then paints a faint full ring with a
 * white arc over it, starting at twelve o'clock. The arc sweeps 360 * progress / max degrees, so
 * progress 25 of 100 gives 90 degrees.
 */
package com.qihoo.security.opti.trashclear.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0..max), as the full-screen ad's countdown. */
public class CircleProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Sets the stroke to 4 dp, converted to pixels with the screen density.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /** May be called from any thread; the ring is redrawn on the UI thread. */
    public void setProgress(int progress) {
        // Clamps to 0..max, so 150 with max 100 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole stroke inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(bounds, -90, 360f * progress / max, false, paint);
    }
}
