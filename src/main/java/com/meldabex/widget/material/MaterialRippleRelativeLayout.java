/*
 * Gives a RelativeLayout the same ripple wiring as the other ripple views. A MaterialRippleHolder,
 * created after the superclass constructor, takes over clicks, touches, size changes and drawing.
 * viewDraw exposes the plain RelativeLayout drawing to that holder.
 */
package com.meldabex.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.meldabex.widget.R;

/**
 * 带ripple效果的RelativeLayout
 */
public class MaterialRippleRelativeLayout extends RelativeLayout implements RippleAble {
	private MaterialRippleHolder materialRippleHolder = null;

	@Override
	public void setOnClickListener(OnClickListener l) {
		materialRippleHolder.setTargetClickListener(l);
	}

	public MaterialRippleRelativeLayout(Context context) {
		this(context, null, 0);
	}

	public MaterialRippleRelativeLayout(Context context, AttributeSet attrs) {
		// When inflated without an explicit style, rippleLayoutStyle serves as the default style
		// attribute for both the layout and the holder.
		this(context, attrs, R.attr.rippleLayoutStyle);
	}

	public MaterialRippleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		materialRippleHolder = new MaterialRippleHolder();
		// The holder gets the same defStyle as the superclass, so both read their defaults from
		// one style.
		materialRippleHolder.init(context, attrs, defStyle, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return materialRippleHolder.onTouchEvent(event, super.onTouchEvent(event), isEnabled());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		materialRippleHolder.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void draw(Canvas canvas) {
		// super.draw is not called here, so viewDraw is the only path to the RelativeLayout's own
		// drawing.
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
