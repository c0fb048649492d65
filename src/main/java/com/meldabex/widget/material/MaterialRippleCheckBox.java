/*
 * Gives a check box the same holder routing as the other wrappers, so touch, size, click listener
 * and drawing all go through a MaterialRippleHolder, and normal painting is reachable only via
 * viewDraw.
 */
package com.meldabex.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

public class MaterialRippleCheckBox extends CheckBox implements RippleAble{

	private MaterialRippleHolder materialRippleHolder = null;
	
	public MaterialRippleCheckBox(Context context,AttributeSet attrs){
		super(context,attrs);
		materialRippleHolder = new MaterialRippleHolder();
		materialRippleHolder.init(context, attrs, 0, this);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		materialRippleHolder.setTargetClickListener(listener);
	}
	
	public MaterialRippleCheckBox(Context context){
		this(context,null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Base handling runs first so that its result and the enabled state reach the holder, and
		// the holder's answer is returned.
		boolean onTouchEvent = super.onTouchEvent(event);
		return materialRippleHolder.onTouchEvent(event, onTouchEvent,isEnabled());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		materialRippleHolder.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	public void draw(Canvas canvas) {
		materialRippleHolder.draw(canvas);
	}
	
	@Override
	public void viewDraw(Canvas canvas) {
		super.draw(canvas);
	}
	
	@Override
	public boolean isInEditMode() {
		// always behave as at runtime
		return false;
	}
}
