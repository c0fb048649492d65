/*
 * Paints an oval two-colour gradient over the whole view, then clips to a circle and draws a cover
 * colour and the LinearLayout's children only inside it. onMeasure builds the circle from the
 * measured width, and onSizeChanged records the bounds the gradient fills. draw uses both on every
 * frame.
 */
package com.qihoo.security.opti.trashclear.ui.widget.wave;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 带圆形遮罩的布局
 */
public class RoundLayout extends LinearLayout {

  private final Rect bounds = new Rect();
  private Path clipPath;
  private Paint paint;
  private GradientDrawable gradientDrawable;
  private int radius = 0;
  protected int coverColor;

  public RoundLayout(Context context) {
    super(context);
    initDrawing();
  }

  public RoundLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDrawing();
  }

  @SuppressLint("NewApi")
  public RoundLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initDrawing();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (getMeasuredWidth() == 0) {
      return;
    }

    // The radius is half the width and the height is not used. A width of 200 gives a circle
    // centred at (100, 100) with radius 100, whatever the height.
    if (radius != getMeasuredWidth() / 2) {
      radius = getMeasuredWidth() / 2;
    }

    // The path is rebuilt on every measure pass that has a nonzero width.
    clipPath = new Path();
    clipPath.addCircle(radius, radius, radius, Path.Direction.CCW);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Left and top stay 0, so the bounds cover the view in its own coordinates.
    bounds.right = w;
    bounds.bottom = h;

    // Cleared so the next measure pass sets the radius for the new size.
    radius = 0;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  public void draw(Canvas canvas) {
    // The oval gradient is drawn before the clip, so the full bounds are painted. Then the circle
    // is intersected with any existing clip. The cover color and children appear only inside the circle.
    gradientDrawable.setBounds(bounds);
    gradientDrawable.draw(canvas);

    // Before the first measure with a nonzero width there is no path, so the cover colour and
    // children fill the whole existing clip.
    if (clipPath != null) canvas.clipPath(clipPath);
    canvas.drawColor(coverColor);
    super.draw(canvas);
  }

  public int getCoverColor() {
    return coverColor;
  }

  public void setCoverColor(int color) {
    coverColor = color;
  }

  /**
   * Initialize the paint and the background gradient, using a software layer
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void initDrawing() {

    // Path clipping needs a software layer here, because hardware-accelerated canvases before API
    // 18 do not support clipPath.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    paint = new Paint();
    paint.setAntiAlias(true);

    // The gradient runs top to bottom in an oval shape, so the corners of the bounds stay
    // unpainted.
    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
        0x66ffffff, 0x33ffffff
    });
    gradientDrawable.setShape(GradientDrawable.OVAL);
    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
  }
}
