/*
 * Draws two filled sine waves, a back one and a front one, in a view whose height is set to twice
 * the amplitude. configure turns levels 1 to 3 into a frequency factor, an amplitude and a speed.
 * The colours reach the paints only through applyPaints. initBounds reads the geometry on the
 * first window focus after layout. While animating, a posted runnable rebuilds both paths every 50
 * ms by advancing their phases and then invalidates, and onDraw notifies the listener after each
 * frame.
 */
package com.qihoo.security.opti.trashclear.ui.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 水波特效
 */
class Wave extends View {

  public final int sizeA = 100;
  public final int sizeB = 100;
  /**
   * Called after both paths are drawn, once per onDraw.
   */
  WaveView.OnWaveDrawListener listener;
  private FrameRunnable frameRunnable;

  private Path wavePath;
  private Path waveBackPath;
  private Paint frontPaint;
  private Paint backPaint;

  private float frequencyFactor;
  private float phase;
  /**
   * Phase of the back wave. It starts amplitude * 0.4 radians ahead of the front wave, and both
   * advance by speed each frame, so the gap stays fixed.
   */
  private float phaseShift;
  private float speed;

  private int left;
  private int bottom;
  private int right;
  private float endX;

  /**
   * Length in pixels of one wave period. A value of 0 also marks that initBounds has not yet run.
   */
  private float waveWidth;
  private int amplitude;
  private double angularFrequency;

  private int backColor;
  private int frontColor;

  private final int amplitudeLevel1 = 16;
  private final int amplitudeLevel2 = 8;
  private final int amplitudeLevel3 = 5;
  private final float factorLevel1 = 1.5f;
  private final float factorLevel2 = 1.0f;
  private final float factorLevel3 = 0.5f;
  private final float speedLevel1 = 0.13f;
  private final float speedLevel2 = 0.09f;
  private final float speedLevel3 = 0.05f;

  private final float stepSize = 20f;
  private final double TWO_PI = 2 * Math.PI;

  public Wave(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    wavePath = new Path();
    waveBackPath = new Path();
    frontPaint = new Paint();
    backPaint = new Paint();

    phase = 0;
  }

  public Wave(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Path getBackPath() {
    return waveBackPath;
  }

  public void setListener(WaveView.OnWaveDrawListener drawListener) {
    listener = drawListener;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawPath(waveBackPath, backPaint);
    canvas.drawPath(wavePath, frontPaint);

    if (listener != null) listener.onWaveDrawn();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setFrontColor(int color) {
    frontColor = color;
  }

  public void setBackColor(int color) {
    backColor = color;
  }

  public Path getFrontPath() {
    return wavePath;
  }

  public Paint getFrontPaint() {
    return frontPaint;
  }

  public Paint getBackPaint() {
    return backPaint;
  }

  public void configure(int factorLevel, int amplitudeLevel, int speedLevel) {
    frequencyFactor = levelToFactor(factorLevel);
    amplitude = levelToAmplitude(amplitudeLevel);
    speed = levelToSpeed(speedLevel);
    phaseShift = amplitude * 0.4f;
    // The width matches the parent (-1) and the height fits the wave's full swing from 0 to 2 *
    // amplitude. Example: amplitude level 1 gives 16, so the height is 32 px and phaseShift is
    // 6.4.
    this.setLayoutParams(new ViewGroup.LayoutParams(-1, amplitude * 2));
  }

  public void applyPaints() {
    frontPaint.setColor(frontColor);
    // Alpha is set after the colour, so it overrides the colour's own alpha.
    frontPaint.setAlpha(100);
    frontPaint.setStyle(Paint.Style.FILL);
    frontPaint.setAntiAlias(true);

    backPaint.setColor(backColor);
    backPaint.setAlpha(100);
    backPaint.setStyle(Paint.Style.FILL);
    backPaint.setAntiAlias(true);
  }

  /**
   * Levels outside 1 to 3 map to 0, as in the two mappings below.
   */
  private float levelToFactor(int factorLevel) {
    switch (factorLevel) {
      case 1:
        return factorLevel1;
      case 2:
        return factorLevel2;
      case 3:
        return factorLevel3;
      default:
        return 0;
    }
  }

  private int levelToAmplitude(int amplitudeLevel) {
    switch (amplitudeLevel) {
      case 1:
        return amplitudeLevel1;
      case 2:
        return amplitudeLevel2;
      case 3:
        return amplitudeLevel3;
      default:
        return 0;
    }
  }

  private float levelToSpeed(int speedLevel) {
    switch (speedLevel) {
      case 1:
        return speedLevel1;
      case 2:
        return speedLevel2;
      case 3:
        return speedLevel3;
      default:
        return 0;
    }
  }

  private void updatePaths() {
    wavePath.reset();
    waveBackPath.reset();

    advancePhase();

    wavePath.moveTo(left, bottom);

    // Samples every 20 px from x = 0 to one step past the right edge. y = amplitude *
    // sin(angularFrequency * x + phase) + amplitude stays within 0..2 * amplitude. The path starts
    // and ends at bottom, so the fill closes under the curve.
    for (float x = 0; x <= endX; x += stepSize) {
      float y = (float) (amplitude * Math.sin(angularFrequency * x + phase) + amplitude);
      wavePath.lineTo(x, y);
    }
    wavePath.lineTo(right, bottom);

    waveBackPath.moveTo(left, bottom);

    for (float x = 0; x <= endX; x += stepSize) {
      // Same curve, with phaseShift in place of phase.
      float y = (float) (amplitude * Math.sin(angularFrequency * x + phaseShift) + amplitude);

      waveBackPath.lineTo(x, y);
    }
    waveBackPath.lineTo(right, bottom);

  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Retried on each focus gain until a nonzero width lets initBounds set waveWidth.
    if (hasWindowFocus && waveWidth == 0f) {
      initBounds();
    }
  }

  private void initBounds() {
    if (getWidth() == 0) return;
    // Example: a width of 400 and a factor of 1.5 give a 600 px period. angularFrequency is then
    // 2π/600, and the view shows two thirds of a wave.
    waveWidth = getWidth() * frequencyFactor;

    // These are positions in the parent, not in the view's own coordinates.
    left = getLeft();
    right = getRight();
    bottom = getBottom();

    endX = right + stepSize;
    angularFrequency = 2 * Math.PI / waveWidth;
  }

  private void advancePhase() {
    if (phaseShift > Float.MAX_VALUE) {
      phaseShift = 0;
    } else {
      phaseShift += speed;
    }
    if (phase > Float.MAX_VALUE) {
      phase = 0;
    } else {
      phase += speed;
    }
  }

  // true stops the frame loop, false starts it
  public void setAnimating(boolean animating) {
    if (animating) {
      if (frameRunnable != null) {
        removeCallbacks(frameRunnable);
      }
    } else {
      if (frameRunnable != null) {
        removeCallbacks(frameRunnable);
      }
      // Each start replaces any queued runnable, so only one frame loop runs at a time.
      frameRunnable = new FrameRunnable();
      this.post(frameRunnable);
    }
  }

  private class FrameRunnable implements Runnable {

    @Override
    public void run() {
      // Locks the Wave instance while the paths are rebuilt.
      synchronized (Wave.this) {
        long now = System.currentTimeMillis();
        updatePaths();
        invalidate();

        // Posts itself again, giving about 20 frames per second until setAnimating(true) removes
        // it.
        postDelayed(this, 50L);
      }
    }
  }
}
