/*
 * Draws a light gray ring that fits inside the measured view, with a bitmap centered in it. The
 * constructor sets up one stroke Paint and decodes the bitmap once. onMeasure derives the size and
 * radius that onDraw then uses, so drawing relies on measurement having run first.
 */
package com.qihoo.batterysaverplus.ui.main.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.batterysaverplus.R;

public class AnnulusView extends View {

    private int viewWidth;

    private int viewHeight;

    /** 大圆环的半径 **/
    private int radius;
    /** 画笔 **/
    private final Paint paint = new Paint();
    /** 圆环中间的完成图标 **/
    private Bitmap bitmap;

    /**
     * Field initializers run after the View superclass constructor, so getResources() is already
     * usable here; the constructor then hands this width to the paint.
     */
    private float strokeWidth = getResources().getDimension(R.dimen.stroke_width);

    public AnnulusView(Context context) {
        this(context, null);
    }

    public AnnulusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnulusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(strokeWidth);
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.result_done_big);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // A stroke is centered on its path, so subtracting the full width keeps the ring inside
        // the view. Example: a 200x300 view with a 10 px stroke gives (200-10)/2 = 95, and the
        // outer edge reaches 95+5 = 100, half the width.
        radius = (int)(Math.min(viewWidth, viewHeight) - strokeWidth) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
        // The bitmap's top-left corner is offset by half the leftover space on each axis, which
        // puts its center on the view's center.
        canvas.drawBitmap(bitmap, (viewWidth - bitmap.getWidth()) / 2, (viewHeight - bitmap.getHeight()) / 2, paint);
    }
}
