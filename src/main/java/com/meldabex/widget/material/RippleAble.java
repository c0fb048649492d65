/*
 * Lets a ripple holder run the host view's superclass drawing through viewDraw.
 */
package com.meldabex.widget.material;

import android.graphics.Canvas;

public interface RippleAble {
	void viewDraw(Canvas canvas);
}
