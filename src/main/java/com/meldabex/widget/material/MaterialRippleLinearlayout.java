/*
 * Wraps a LinearLayout so that a MaterialRippleHolder, built after the superclass constructor,
 * receives its click listener, touches, size changes and drawing. viewDraw gives the holder the
 * plain LinearLayout drawing, which draw itself skips.
 */
package com.meldabex.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.meldabex.widget.R;

public class MaterialRippleLinearlayout extends LinearLayout implements RippleAble {

	private MaterialRippleHolder materialRippleHolder = null;

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is handed to the holder rather than registered on the view, so clicks reach
		// it through the holder.
		materialRippleHolder.setTargetClickListener(l);
	}

	public MaterialRippleLinearlayout(Context context) {
		this(context, null);
	}

	public MaterialRippleLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		materialRippleHolder = new MaterialRippleHolder();
		materialRippleHolder.init(context, attrs, R.attr.rippleLayoutStyle, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The normal LinearLayout touch handling runs first. Its result and the enabled state go
		// to the holder, and the holder's answer is returned.
		return materialRippleHolder.onTouchEvent(event, super.onTouchEvent(event), isEnabled());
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
		return true;
	}
}
