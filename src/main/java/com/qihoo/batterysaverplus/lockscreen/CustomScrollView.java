/*
 * Scroll view whose height follows its single child but is capped at 80% of the screen height
 * minus 72dp.
 */
package com.qihoo.batterysaverplus.lockscreen;

import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.qihoo360.mobilesafe.util.DensityUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.qihoo360.mobilesafe.util.StatusBarHelper;

public class CustomScrollView extends ScrollView {

    private final int maxHeight;
    private int measuredHeight;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int screenHeight = ScreenUtil.getScreenHeight(context);
        // Example: a 1920px screen at density 3 gives 1536 − 216 = 1320px as the cap.
        maxHeight = (int) (screenHeight * 0.8f) - DensityUtil.dpToPx(context, 72f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the child's bounds from the last layout, not from this measure pass. Before the
        // first layout the height is 0, and the size from super is kept. A child must be present,
        // or this call fails.
        measuredHeight = child.getBottom() - child.getTop();
        if (measuredHeight > 0) {
            if (measuredHeight > maxHeight) {
                measuredHeight = maxHeight;
            }
            setMeasuredDimension(width, measuredHeight);
        }
    }
}
