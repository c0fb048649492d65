package support.ui.common.core.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** The bar drawn under the selected tab: one colour, a height in pixels. */
public class ColorScrollBar {
    private final Paint paint = new Paint();
    private final int height;

    public ColorScrollBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    public void draw(Canvas canvas, int left, int right, int bottom) {
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
