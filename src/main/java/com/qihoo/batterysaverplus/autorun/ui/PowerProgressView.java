/*
 * A progress ring. setProgress clamps the value and invalidates the view. onDraw draws a faint
 * full ring, then a white arc that starts at twelve o'clock and runs clockwise in proportion to
 * the progress.
 */
package com.qihoo.batterysaverplus.autorun.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that shows how far a stop step has come (0..100): grey track, white arc. */
public class PowerProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public PowerProgressView(Context context) {
        this(context, null);
    }

    public PowerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the stroke width so the ring stays inside the view's bounds.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // One Paint draws both arcs, so its color must be set before each one.
        paint.setColor(0x40ffffff);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xffffffff);
        // The arc starts at -90 degrees, which is twelve o'clock. Its sweep is 360 * progress /
        // 100, so progress 25 gives a 90-degree quarter ring; the float multiply keeps the
        // fraction.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, paint);
    }
}
