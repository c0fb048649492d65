package com.qihoo.batterysaverplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The charge tab's battery filling: water up to the level, coloured by type (2: charging). */
public class Wave extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;

    public Wave(Context context) {
        this(context, null);
    }

    public Wave(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** type 2 is the charging colour, any other the resting one; level 0-100. */
    public void setWave(int type, int level) {
        paint.setColor(type == 2 ? 0xCC43A047 : 0xCC2196F3);
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getHeight() * (100 - level) / 100f;
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
