/*
 * Draws a 90-degree white arc and keeps it turning. While the view is visible, each draw advances
 * the start angle by 6 degrees and asks for the next draw 16 ms later, so one turn takes 60
 * frames. Once hidden, no further draw is scheduled.
 */
package com.qihoo.batterysaverplus.autorun.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A quarter arc that turns round while it is shown: the "still stopping" loop. */
public class ForceStopProLoopView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;

    public ForceStopProLoopView(Context context) {
        this(context, null);
    }

    public ForceStopProLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the stroke width so the stroke is not clipped at the view's edges.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 90, false, paint);
        if (getVisibility() == VISIBLE) {
            // The modulo keeps the angle in 0..354 and stops it from growing without end.
            angle = (angle + 6) % 360;
            postInvalidateDelayed(16);
        }
    }
}
