/*
 * Keeps one reusable ARGB bitmap, topfadeHeight tall and as wide as requested, into which a caller
 * draws the band of content just above the top fade. preDraw clears the bitmap, clips and shifts
 * its canvas, and returns that canvas. endDraw restores the canvas and returns the filled bitmap,
 * so each preDraw must be paired with one endDraw.
 */
package com.meldabex.lockscreen.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.meldabex.lockscreen.R;

/**
 * save frequently used variable
 */
public class FadeBitmapHelper{
	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	public int topfadeHeight = 0;
	private Rect bitmapRect = new Rect();
	
	public FadeBitmapHelper(Resources res){
		topfadeHeight = res.getDimensionPixelSize(R.dimen.top_fade_height);
	}
	
	public Canvas preDraw(int width, int clipBottom) {
		if(width <= 0){
			// A non-positive width leaves no canvas, so preDraw and the following endDraw both
			// return null.
			bitmapCanvas = null;
		}else{
			if (bitmap == null) {
			    // 创建bitmap可能会内存不足 try catch 下
				try{
					bitmap = Bitmap.createBitmap(width, topfadeHeight, Bitmap.Config.ARGB_8888);
					bitmapCanvas = new Canvas(bitmap);
					bitmapRect.right = width;
					bitmapRect.bottom = topfadeHeight;
				}catch(OutOfMemoryError e){
					bitmap = null;
					bitmapCanvas = null;
					return null;
				}
			}else if (bitmap.getWidth() != width) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					try{
						bitmap = Bitmap.createBitmap(width, topfadeHeight, Bitmap.Config.ARGB_8888);
						bitmapCanvas = new Canvas(bitmap);
						bitmapRect.right = width;
						bitmapRect.bottom = topfadeHeight;
					}catch(OutOfMemoryError e){
						bitmap = null;
						bitmapCanvas = null;
						return null;
					}
			}
			if (bitmapCanvas != null) {
				bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				bitmapCanvas.save();
				bitmapCanvas.clipRect(bitmapRect);
				// Maps the band ending marginBottom above clipBottom onto the bitmap; e.g.
				// clipBottom 1000, margin 20, height 60 shifts by -920, so rows 920 to 980 land at
				// 0 to 60.
				bitmapCanvas.translate(0, -(clipBottom - LayoutData.getInstance().getTopFadeViewMarginBottom() - topfadeHeight));
			}
		}
		return bitmapCanvas;
	}
	
	public Bitmap endDraw(){
		if(bitmapCanvas != null) {
			bitmapCanvas.restore();
			return bitmap;
		}
		return null;
	}
}
