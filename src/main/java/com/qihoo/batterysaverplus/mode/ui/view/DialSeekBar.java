/*
 * SeekBar that draws segmentCount + 1 plus-shaped tick marks evenly across its width and colors
 * each by whether progress has reached it. With snapToSegments set, lifting or cancelling a touch
 * moves progress onto a segment boundary. Tick sizes and the side inset are converted from dp once
 * in the constructor.
 */
package com.qihoo.batterysaverplus.mode.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.qihoo360.mobilesafe.util.DensityUtil;

public class DialSeekBar extends SeekBar {

    private int tickWidth = 0;
    private int segmentCount = 4;
    private boolean snapToSegments = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Horizontal inset of the first and last ticks, 16dp on each side.
     */
    private int padding;
    private int minorTickWidth;

    public DialSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickWidth = DensityUtil.dip2px(context, 2);
        minorTickWidth = DensityUtil.dip2px(context, 1);
        padding = DensityUtil.dip2px(context, 16);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);
        if (snapToSegments) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int value = getProgress();
                int max = getMax();
                // With max 100 and four segments, div is 25 and divHalf 12; progress 60 is within
                // 12 of 50, so it snaps to 50. When no boundary from 0 to segmentCount-1 is
                // strictly within divHalf, segment stays segmentCount and progress goes to
                // segmentCount*div.
                int div = max / segmentCount;
                int divHalf = div / 2;
                int diff;
                int segment = segmentCount;
                for (int i = 0; i < segmentCount; i++) {
                    diff = Math.abs(value - i * div);
                    if (diff < divHalf) {
                        segment = i;
                        break;
                    }
                }
                setProgress(segment * div);
            }
        }
        return res;
    }

    private float getPercent() {
        int value = getProgress();
        int max = getMax();
        return 1f * value / max;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rangeWidth = getWidth() - padding * 2;
        int height = getHeight();
        float percent = getPercent();
        // Tick i is blue once segmentCount*percent reaches i; e.g. progress at half of max with
        // four segments gives 2.0, so ticks 0, 1 and 2 are blue.
        for (int i = 0; i <= segmentCount; i++) {
            // 绘制竖条
            if (segmentCount * percent >= i) {
                paint.setColor(0xFF2196F3);
            } else {
                paint.setColor(0xFF9B9B9B);
            }
            // Both rectangles are centered on x = padding + rangeWidth*i/segmentCount, using
            // integer division, and on the vertical middle; one is 2*minorTickWidth wide by
            // 2*tickWidth tall and the other its transpose, forming a plus.
            int left = padding + rangeWidth * i / segmentCount - minorTickWidth;
            int right = left + minorTickWidth * 2;
            int top = height / 2 - tickWidth;
            int bottom = top + tickWidth * 2;
            canvas.drawRect(left, top, right, bottom, paint);

            // 绘制横条
            left = padding + rangeWidth * i / segmentCount - tickWidth;
            right = left + tickWidth * 2;
            top = height / 2 - minorTickWidth;
            bottom = top + minorTickWidth * 2;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
