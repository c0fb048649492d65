/*
 * A view that draws a shadowed rounded rectangle or circle, with an optional icon and text centred
 * on the shape. Attributes are read once into ShadowParams, the paints and the package fields that
 * ShadowShapeFactory reads. Each onDraw builds a new shape from the current size, draws it with
 * shadowPaint, then scales the icon down to the shape's inner size if needed. release clears the
 * last canvas and recycles the icon bitmap.
 */
package com.qihoo.batterysaverplus.ui.shadowview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.batterysaverplus.R;

public class ShadowView extends View {

	private ShadowParams shadowParams;
	private Canvas canvas;
	private Bitmap bitmap;
	private Paint bitmapPaint, textPaint, shadowPaint;

	int shadowColor = 0xffffff;
	float shadowDx = 0;
	float shadowDy = 0;
	float shadowRadius = 0;
	/**
	 * A value of -1 selects a rounded rectangle and -2 a circle in ShadowShapeFactory.
	 */
	int shapeType = -1;
	/**
	 * A value of -3 means no icon; onDraw then skips decoding.
	 */
	int iconResId = -3;
	private String text = "";
	
	public ShadowView(Context context) {
		super(context);
		initAttributes(null);
	}
	
	public ShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public ShadowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		boolean isGradient = false;
		int startColor = 0xffffff;
		int endColor = 0xffffff;
		int solidColor = 0xffffff;
		float cornerRadius = 0;

		float textsize = 0;
		int textcolor = 0xffffff;
		
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs,
					R.styleable.shadowView);
			// Attributes are read by raw index into the shadowView styleable, so each index must
			// match that attribute's position in the styleable array.
			isGradient = ta.getBoolean(8, false);
			startColor = ta.getColor(10, 0xffffff);
			endColor = ta.getColor(3, 0xffffff);
			solidColor = ta.getColor(0, 0xffffff);
			cornerRadius = ta.getDimension(2, 0F);
			shadowColor = ta.getColor(4, shadowColor);
			shadowDx = ta.getDimension(5, shadowDx);
			shadowDy = ta.getDimension(6, shadowDy);
			shadowRadius = ta.getDimension(7, shadowRadius);
			shapeType = ta.getInteger(1, shapeType);

			iconResId = ta.getResourceId(9, -3);
			
			// This is null when the attribute is absent, and the TextUtils.isEmpty check in onDraw
			// handles that.
			text = ta.getString(11);
			textcolor = ta.getColor(12, 0xffffff);
			textsize = ta.getDimension(13, 0F);
			
			ta.recycle();
		}

		// 开启阴影
		setLayerType(LAYER_TYPE_SOFTWARE, null);

		shadowParams = new ShadowParams(isGradient, startColor, endColor,
				solidColor, cornerRadius);

		bitmapPaint = new Paint();
		textPaint = new Paint();
		textPaint.setTextSize(textsize);
		textPaint.setColor(textcolor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
		shadowPaint.setFilterBitmap(true);
		// Only the shape is drawn with shadowPaint, so the icon and the text get no shadow.
		shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// The canvas is kept so that release can clear it later.
		this.canvas = canvas;
				
		// The shape is rebuilt on every draw, so changes to the view's size are picked up without
		// a separate size hook.
		ShadowShape shadowShape = ShadowShapeFactory.createShape(this);
		if (shadowShape == null) {
			return;
		}
		shadowShape.draw(canvas, shadowParams, shadowPaint);
		
		float[] center = shadowShape.getCenter();
		float centerX = center[0];
		float centerY = center[1];
		
		if (iconResId == -3) {
			bitmap = null;
		} else {
			// The icon is decoded again on every draw, and this replaces the previous bitmap
			// reference.
			bitmap = BitmapFactory.decodeResource(getResources(), iconResId);
		}
		
		if (bitmap != null) {
			int bitmapwidth = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
			
			// 位图超出绘制范围，进行智能缩放
			if (bitmapwidth >= shadowShape.getInnerSize()) {
				float rate = shadowShape.getInnerSize() / (float)bitmapwidth;
				Matrix matrix = new Matrix();
				matrix.postScale(rate, rate);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
			}
			
			// Centres the icon on the shape; the integer halves round down for odd sizes.
			float x = centerX - bitmap.getWidth() / 2;
			float y = centerY - bitmap.getHeight() / 2;
			canvas.drawBitmap(bitmap, x, y, bitmapPaint);
		}
		
		if (!TextUtils.isEmpty(text)) {
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			// Places the text baseline so the text's full height is centred on centerY. For
			// example, with top -30, bottom 8 and descent 7, y = centerY - 7 + 19 = centerY + 12.
			float y = centerY - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
			canvas.drawText(text, centerX, y, textPaint);
		}
	}
	
	/**
	 * Wipes the last canvas passed to onDraw and recycles the current icon. The next onDraw
	 * decodes the icon again, so the view can still be redrawn.
	 */
	public void release() {
		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
			canvas = null;
		}
		
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
