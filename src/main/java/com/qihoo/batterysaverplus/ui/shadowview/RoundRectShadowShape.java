/*
 * Draws a rounded rectangle inset by the shadow radius on every side and moved against the shadow
 * offset, filled with a top-to-bottom gradient or a solid color. Its corner radius comes from
 * ShadowParams.
 */
package com.qihoo.batterysaverplus.ui.shadowview;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundRectShadowShape implements ShadowShape {

	private final float left;
	private final float top;
	private final float bottom;
	private final float right;
	private float width;
	private float height;
	
	public RoundRectShadowShape(float shadowDx, float shadowDy, float shadowRadius,
			int width, int height) {
		

		// For example, a 200x100 view with radius 10, dx 4 and dy 6 gives left 6, top 4, right 186
		// and bottom 84. That makes a 180x80 box with its centre at (96, 44).
		left = shadowRadius - shadowDx;
		top = shadowRadius - shadowDy;
		right = width - shadowRadius - shadowDx;
		bottom = height - shadowRadius - shadowDy;
		this.width = right - left;
		this.height = bottom - top;
	}

	@Override
	public void draw(Canvas canvas, ShadowParams params, Paint paint) {

		// 设置颜色和渐变
		if (params.isGradient()) {
			paint.setShader(new LinearGradient(left, top, left, bottom, params
					.getStartColor(), params.getEndColor(), Shader.TileMode.CLAMP));
		} else {
			paint.setColor(params.getSolidColor());
		}

		RectF r = new RectF(left, top, right ,bottom);
		float rx = params.getCornerRadius();
		float ry = params.getCornerRadius();

		canvas.drawRoundRect(r, rx, ry, paint);
		
	}

	@Override
	public float[] getCenter() {
		return new float[]{left + width / 2, top + height / 2};
	}

	@Override
	public int getInnerSize() {
		// The shorter side of the box, 80 in the example above, is the largest square an icon may
		// fill before it is scaled.
		return (int) (width < height ? width : height);
	}

}
