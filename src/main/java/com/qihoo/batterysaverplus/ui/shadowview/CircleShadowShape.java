/*
 * Draws a filled circle in the view, made smaller and moved against the shadow offset so the
 * shadow fits inside the bounds. The fill is a vertical gradient from the top to the bottom of the
 * circle, or a solid color.
 */
package com.qihoo.batterysaverplus.ui.shadowview;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class CircleShadowShape implements ShadowShape {

	private float size = 0;
	private float centerX = 0;
	private float centerY = 0;
	
	public CircleShadowShape(float shadowDx, float shadowDy,float shadowRadius, int width,int height) {
		// The diameter is the shorter side minus the shadow radius on each side. For example,
		// 101x80 with radius 5 gives 70.
		size = width > height ? height : width;
		size = size - shadowRadius * 2;
		// width / 2 is integer division done before the float subtraction, so an odd width rounds
		// down: width 101 with dx 2 gives 48.
		centerX = width / 2 - shadowDx;
		centerY = height / 2 - shadowDy;
	}

	@Override
	public void draw(Canvas canvas, ShadowParams params, Paint paint) {
		// 设置画笔颜色和渐变效果
		if (params.isGradient()) {
			paint.setShader(new LinearGradient(
					centerX - size / 2, centerY - size / 2, 
					centerX - size / 2, centerY + size / 2,
					params.getStartColor(), params.getEndColor(),Shader.TileMode.CLAMP));
		} else {
			paint.setColor(params.getSolidColor());
		}
		
		// 画圆
		canvas.drawCircle(centerX, centerY, size / 2, paint);
	}

	@Override
	public float[] getCenter() {
		return new float[]{centerX, centerY};
	}

	@Override
	public int getInnerSize() {
		// Returns the side of the square inscribed in the circle, which is the radius times sqrt
		// 2. Diameter 70 gives (int) 49.49 = 49.
		return (int) (Math.sqrt(2) * size / 2);
	}

}
