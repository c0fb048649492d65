/*
 * Paints a battery outline as two stroked rectangles, a narrow cap centred on top and the body
 * below it, sized from the view's width and height at each draw. The stroke is 4 density units
 * wide; only the colour changes later, through setPackColor, which also redraws.
 */
package com.qihoo.batterysaverplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The outline of a battery (body and cap) around the charge tab's filling. */
public class BatteryPack extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryPack(Context context) {
        this(context, null);
    }

    public BatteryPack(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setPackColor(int color) {
        paint.setColor(color);
        // Redraws at once so the outline shows the new colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The cap takes one twelfth of the height and the middle third of the width.
        float cap = h / 12f;
        // A stroke is centred on its rectangle edge, so insetting by half its width keeps the
        // whole line inside the view.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(w / 3, half, w * 2 / 3, cap, paint);
        // With w 90, h 120 and an 8 px stroke, the cap spans x 30-60, y 4-10, and the body spans x
        // 4-86, y 10-116.
        canvas.drawRect(half, cap, w - half, h - half, paint);
    }
}
