/*
 * Keeps an offscreen bitmap matching its own size and copies into it the latest background bitmap
 * passed to setBgBitmap. onDraw draws that copy into a layer, then XORs a vertical gradient over
 * it that runs from transparent at the top to opaque black at the bottom. Where the gradient is
 * transparent the copy stays, and where it is opaque the copy is cleared, so the background shows
 * at the top and fades out downward. onMeasure rebuilds the offscreen bitmap on a size change, and
 * onDetachedFromWindow recycles it. onScroll sets the whole view's alpha from the scroll position.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class TopFadeView extends View {

    private static final String TAG = "TopFadeView";

    private static final boolean DEBUG = false;

    private LinearGradient linearGradient;

    private Paint paint;
    /**
     * The latest bitmap from setBgBitmap; this view only reads it and never recycles it.
     */
    private Bitmap bitmap;
    /**
     * Owned by this view and recycled on resize or detach.
     */
    private Bitmap currentBitmap;
    private Canvas currentCanavs;
    private Paint currentPaint;

    private PorterDuffXfermode shader;


    public TopFadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shader = new PorterDuffXfermode(PorterDuff.Mode.XOR);

        paint = new Paint();
        currentPaint = new Paint();
    }

    public void setBgBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // When the offscreen canvas does not exist yet, the bitmap is only stored and is copied
        // once onMeasure creates the canvas.
        if (isBitampCanDraw(bitmap) && currentCanavs != null) {
            // Cleared first so transparent areas of the new bitmap do not show the previous one.
            currentCanavs.drawColor(0, PorterDuff.Mode.CLEAR);
            currentCanavs.drawBitmap(bitmap, 0, 0, currentPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (measuredWidth > 0 && measuredHeight > 0) {
            if (currentBitmap != null) {
                int oldWidth = currentBitmap.getWidth();
                int oldHeight = currentBitmap.getHeight();
                // A same-size measure keeps the existing bitmap and its contents.
                if (oldWidth != measuredWidth || oldHeight != measuredHeight) {
                    recyleSafely(currentBitmap);
                    currentBitmap = null;
                }
            }

            if (currentBitmap == null) {
                try {
                    currentBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                    currentCanavs = new Canvas(currentBitmap);
                    // Forces onDraw to rebuild the gradient for the new height.
                    linearGradient = null;
                    if (isBitampCanDraw(bitmap)) {
                        currentCanavs.drawBitmap(bitmap, 0, 0, currentPaint);
                    }
                } catch (NullPointerException | OutOfMemoryError e) {
                    // On failure both stay null, and onDraw then draws nothing.
                    currentBitmap = null;
                    currentCanavs = null;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isBitampCanDraw(currentBitmap)) {
            // The layer keeps the XOR below limited to the copied bitmap instead of the content
            // already under this view.
            int saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawBitmap(currentBitmap, 0, 0, paint);
            // Set after the bitmap is drawn, so the copy draws normally and only the gradient
            // rectangle is XORed.
            paint.setXfermode(shader);

            // Built once per offscreen bitmap; a resize rebuilds it with the new size.
            if (linearGradient == null) {
                // Runs down the vertical center line from fully transparent at the top to opaque
                // black at the bottom.
                linearGradient = new LinearGradient(getMeasuredWidth() / 2, 0, getMeasuredWidth() / 2, getMeasuredHeight(), 0x0, 0xff000000,
                        Shader.TileMode.CLAMP);
            }
            paint.setShader(linearGradient);
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
            canvas.restoreToCount(saveCount);
            // Only the shader is cleared; the XOR mode stays on the paint.
            paint.setShader(null);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recyleSafely(currentBitmap);
        currentBitmap = null;
        currentCanavs = null;
    }

    private boolean isBitampCanDraw(Bitmap bitmap) {
        return null != bitmap && !bitmap.isRecycled();
    }

    private void recyleSafely(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void onScroll(MobileChargingScrollView.ScrollInfo scrollInfo) {
        int topFadeHeight = LayoutData.getInstance().getTopFadeHeight();
        int bottom = (int) (scrollInfo.scrollY - (scrollInfo.scrollTopLine + topFadeHeight));
        int offset = 0;

        if(bottom > 0){
            float ratio = bottom * 1.0f / topFadeHeight;
            offset = Math.min((int) (255 * ratio), 255);
        }

        float alpha = offset/255f;
        ViewHelper.setAlpha(this,alpha);
    }

}
