/*
 * Shows a gradient background drawable whose opacity follows the scroll position, reaching full
 * opacity once the scroll has moved a bottom-fade height away from the bottom line.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 会出现在视界的底部的 带阴影和渐变色的view
 */
public class FadeView extends View {
    private static final String TAG = "FadeView";
    private static final boolean DEBUG = false;

    Paint paint = new Paint();
    LinearGradientDrawable linearGradientDrawable;

    public FadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linearGradientDrawable = new LinearGradientDrawable();
        setBackgroundDrawable(linearGradientDrawable);
    }

    public void onScroll(MobileChargingScrollView.ScrollInfo scrollInfo) {
        int height = LayoutData.getInstance().getBottomFadeHeight();
        int distance = (int) (scrollInfo.scrollBottomLine - scrollInfo.scrollY);
        // Alpha rises linearly and is capped at 255; e.g. distance 50 with height 200 gives 63,
        // about 0.25 opacity, while a distance of zero or less gives 0.
        int alpha = distance > 0 ? (int) (Math.min(distance * 1f / height, 1.0f) * 255f) : 0;
        ViewHelper.setAlpha(this, alpha / 255f);//控制这一块的渐显
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The gradient colors are set again each time the view is attached.
        linearGradientDrawable.setColors();
    }
}
