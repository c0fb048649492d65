/*
 * Wraps a frame layout with the same holder-based routing as the button, including
 * rippleLayoutStyle as the default style for the two-argument constructor.
 */
package com.meldabex.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.meldabex.widget.R;

public class MaterialRippleFrameLayout extends FrameLayout implements RippleAble{

	private MaterialRippleHolder materialRippleHolder = null;
	
	public MaterialRippleFrameLayout(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		materialRippleHolder = new MaterialRippleHolder();
		materialRippleHolder.init(context, attrs, defStyle, this);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		materialRippleHolder.setTargetClickListener(listener);
	}
	
	public MaterialRippleFrameLayout(Context context){
		this(context,null,0);
	}
	public MaterialRippleFrameLayout(Context context,AttributeSet attrs){
		this(context,attrs,R.attr.rippleLayoutStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Base touch handling runs first, so the holder sees whether the layout consumed the event
		// along with the enabled state; the holder's result is what gets returned.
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
		// super.draw is not called here, so the background and children are painted only through
		// viewDraw.
		materialRippleHolder.draw(canvas);
	}
	@Override
	public void viewDraw(Canvas canvas) {
		super.draw(canvas);
	}
	@Override
	public boolean isInEditMode() {
		// always reports edit mode
		return true;
	}
}
