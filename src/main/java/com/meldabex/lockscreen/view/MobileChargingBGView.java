/*
 * Fills whatever size its parent offers and paints a fixed background drawable, then on each draw
 * renders itself a second time into a canvas supplied by FadeBitmapHelper. The resulting bitmap is
 * handed to the TopFadeView set through setTopFadeView, which uses it as the image for its fading
 * top edge.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.meldabex.lockscreen.R;

public class MobileChargingBGView extends View {

    private static final String TAG = "MobileChargingBGView";
    private static final boolean DEBUG = false;

    private FadeBitmapHelper fadeBitmapHelper;
    private TopFadeView topFadeView;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setBackgroundResource(R.drawable.charge_bg_icon);

        // The helper is only created here, so the view has to be inflated from a layout before it
        // is drawn.
        fadeBitmapHelper = new FadeBitmapHelper(getContext().getResources());
    }

    public void setTopFadeView(TopFadeView view) {
        this.topFadeView = view;
    }

    public MobileChargingBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so it never asks for a size of its own.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // A null canvas skips the copy for this frame; when a bitmap is produced, setTopFadeView
        // must already have been called.
        Canvas newCanvas = fadeBitmapHelper.preDraw(getMeasuredWidth(), getMeasuredHeight());
        if (newCanvas != null) {
            super.draw(newCanvas);
            Bitmap bitmap = fadeBitmapHelper.endDraw();
            if (bitmap != null) {
                topFadeView.setBgBitmap(bitmap);
            }
        }
    }
}
