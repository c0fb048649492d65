/*
 * A drawable shadowed shape, plus the centre and square size ShadowView uses to place an icon and
 * text.
 */
package com.qihoo.batterysaverplus.ui.shadowview;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface ShadowShape {
	public void draw(Canvas canvas, ShadowParams params, Paint paint);
	
	public float[] getCenter();
	
	public int getInnerSize();
}
