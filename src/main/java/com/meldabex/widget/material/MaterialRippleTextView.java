/*
 * Gives a LocaleTextView ripple behaviour through a MaterialRippleHolder created after the
 * superclass constructor. Clicks, touches, size changes and draw are all routed to the holder, and
 * viewDraw exposes the plain text drawing to it.
 */
package com.meldabex.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meldabex.widget.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

/**
 * 带ripple效果的TextView
 */
public class MaterialRippleTextView extends LocaleTextView implements RippleAble {
	private MaterialRippleHolder materialRippleHolder = null;

	@Override
	public void setOnClickListener(OnClickListener l) {
		materialRippleHolder.setTargetClickListener(l);
	}

	public MaterialRippleTextView(Context context) {
		this(context, null, 0);
	}

	public MaterialRippleTextView(Context context, AttributeSet attrs) {
		// Uses rippleLayoutStyle as the default style attribute when inflated from XML without
		// one, and passes it to both the text view and the holder.
		this(context, attrs, R.attr.rippleLayoutStyle);
	}

	public MaterialRippleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		materialRippleHolder = new MaterialRippleHolder();
		materialRippleHolder.init(context, attrs, defStyle, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The text view handles the event first. Its result and isEnabled() are passed to the
		// holder, whose answer becomes the return value.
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
		// This is the only route to LocaleTextView's own draw, because draw above goes to the
		// holder instead.
		super.draw(canvas);
	}

	@Override
	public boolean isInEditMode() {
		return false;
	}
}
