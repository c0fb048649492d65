/*
 * Wraps a standard button so that touch handling, size changes, click listeners and drawing all
 * pass through one MaterialRippleHolder. The holder replaces draw, so the button's own painting is
 * reached only through viewDraw, and the button passes itself to init as the RippleAble target.
 */
package com.meldabex.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.meldabex.widget.R;

public class MaterialRippleButton extends Button implements RippleAble{

	private MaterialRippleHolder materialRippleHolder = null;
	
	public MaterialRippleButton(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		// The holder is created after the superclass constructor returns, and every override below
		// assumes it is non-null.
		materialRippleHolder = new MaterialRippleHolder();
		materialRippleHolder.init(context, attrs, defStyle, this);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		materialRippleHolder.setTargetClickListener(listener);
	}
	
	public MaterialRippleButton(Context context){
		this(context,null,0);
	}
	public MaterialRippleButton(Context context,AttributeSet attrs){
		// The default style is the library's rippleLayoutStyle attribute, not the button default;
		// the one-argument constructor passes 0 instead.
		this(context,attrs,R.attr.rippleLayoutStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
