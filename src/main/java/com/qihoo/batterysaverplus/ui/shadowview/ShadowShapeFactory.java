/*
 * Maps ShadowView.shapeType to a shape sized from the view's current width, height and shadow
 * values.
 */
package com.qihoo.batterysaverplus.ui.shadowview;

public final class ShadowShapeFactory {
	
	public static ShadowShape createShape(ShadowView sv) {
		ShadowShape shape = null;
		
		if (sv.shapeType == -1) {
			shape = new RoundRectShadowShape(sv.shadowDx, sv.shadowDy, sv.shadowRadius, sv.getWidth(), sv.getHeight());
		} else if (sv.shapeType == -2){
			shape = new CircleShadowShape(sv.shadowDx, sv.shadowDy, sv.shadowRadius, sv.getWidth(), sv.getHeight());
		}
		
		// Any other shapeType gives null, and onDraw then draws nothing.
		return shape;
	}

}
