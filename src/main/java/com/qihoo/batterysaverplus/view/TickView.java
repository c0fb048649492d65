/*
 * Draws a circular progress ring that turns into an animated check mark, all driven by one integer
 * progress value from 0 to 270. startAnim clears the stored tick state and runs an ObjectAnimator
 * on the progress property, which calls setProgress on every frame. setProgress redraws, and
 * onDraw derives the ring arc and the tick strokes from progress and the stroke points kept from
 * earlier frames. Below 100 the ring arc is drawn, from 70 the first tick stroke grows, and from
 * 170 the second stroke rises. Geometry comes from onSizeChanged, and nothing is drawn before it
 * has run.
 */
package com.qihoo.batterysaverplus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.qihoo360.mobilesafe.util.DensityUtil;

public class TickView extends View {


    private Paint tickPaint, arcPaint;
    private Context context;

    private int padding;
    private int centerX, centerY;
    private int radius;

    private RectF arcBounds;

    private int progress = 0;

    /**
     * Start of the first tick stroke, a point on the circle up and to the left of the centre.
     */
    private float tickStartX;
    private float tickStartY;

    private int tickColor;
    private int defaultTickColor;
    private int circleColor;

    /**
     * Tick anchor points, offsets from the centre in dp scaled by scaleRatio, set in updatePoints.
     */
    private int pointAX;
    private int pointAY;
    private int pointBX;
    private int pointBY;
    private int pointCX;
    private int pointCY;
    /**
     * Kept across frames: once progress passes 170 they are no longer recomputed, so they must be
     * zeroed before a new run.
     */
    private float endX = 0;
    private float endY = 0;

    private float midX = 0;
    private float midY = 0;
    private float offsetX = 0, offsetY = 0;
    private boolean sized = false;

    private TickAnimCallback animCallback;
    private Animator progressAnimator;
    private float scaleRatio;

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        defaultTickColor = 0xFF2196F3;
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(DensityUtil.dip2px(this.context, 8f));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setAntiAlias(true);

        // The padding equals the 8 dp stroke width, so the ring stroke, centred on the radius,
        // stays inside the view.
        padding = DensityUtil.dip2px(this.context, 8f);
        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(DensityUtil.dip2px(this.context, 8f));
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(Color.TRANSPARENT);
        tickColor = defaultTickColor;
        circleColor = 0xFFCFD8DC;
        setLayerType(LAYER_TYPE_HARDWARE, null);

    }


    /**
     * Does not redraw; the colour shows on the next draw, such as the next animator frame.
     */
    public void setTickColor(int tickColor) {
        this.tickColor = tickColor;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    private void updatePoints() {
        // With scaleRatio 1, the 100 dp reference radius, point B sits 8 dp left of and 18 dp
        // below the centre; at scaleRatio 0.5 it sits about 4 dp left and 9 dp below.
        pointAX = centerX - DensityUtil.dip2px(context, 36f * scaleRatio);
        pointAY = centerY - DensityUtil.dip2px(context, 9f * scaleRatio);
        pointBX = centerX - DensityUtil.dip2px(context, 8f * scaleRatio);
        pointBY = centerY + DensityUtil.dip2px(context, 18f * scaleRatio);
        pointCX = centerX + DensityUtil.dip2px(context, 40f * scaleRatio);
        pointCY = centerY - DensityUtil.dip2px(context, 36f * scaleRatio);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The radius is taken from the width alone.
        radius = (getWidth() / 2) - padding;
        // Relates the real radius to a 100 dp reference, for example 0.5 when the radius is 50 dp.
        scaleRatio = (float) radius / (float) DensityUtil.dip2px(context, 100f);
        double startAngle = Math.abs(56) * Math.PI / 180;
        double startAngle0 = Math.abs(34) * Math.PI / 180;
        // Because sin²56° + sin²34° = 1, this point lies on the circle; with radius 200 px it is
        // 165 px left of and 111 px above the centre, after the int casts truncate 165.8 and
        // 111.8.
        tickStartX = centerX - (int) (Math.sin(startAngle) * radius);
        tickStartY = centerY - (int) (Math.sin(startAngle0) * radius);
        updatePoints();
        // Cleared so onDraw rebuilds the arc bounds for the new size.
        arcBounds = null;
        sized = true;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The animator reaches this setter through the property name "progress", so its name and int
     * parameter have to stay as they are.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!sized) return;
        arcPaint.setColor(circleColor);
        canvas.drawCircle(centerX, centerY, radius, arcPaint);
        // The bounds are built on the first draw after a size change and then reused.
        if (arcBounds == null) {
            arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        }
        arcPaint.setColor(tickColor);

        if (progress < 100) {
            // Up to 60 the arc starts at the top (-90°) and sweeps -progress degrees, so at 30 it
            // spans 30° counter-clockwise; past 60 both ends move, so at 80 the start is -120 and
            // the sweep -30, and at 99 the start is -148 and the sweep -1, shrinking the arc to
            // nothing.
            int startAngle = (int) (progress > 60 ? -90f + -1.5f * (progress - 60) : -90f);
            int sweep = (int) (progress <= 60 ? -progress : -60 + 1.5f * (progress - 60));
            canvas.drawArc(arcBounds, startAngle, sweep, false, arcPaint);
        }
        if (progress >= 70) {
            drawTick(canvas);
        }
    }

    private void resetState() {
        offsetX = offsetY = midX = midY = endX = endY = 0;
    }

    // First stroke grows from the tick start, then the second stroke rises from its end.
    private void drawTick(Canvas canvas) {
        arcPaint.setColor(tickColor);
        // Each step moves the end down and right by 0.00768 × radius on both axes; with radius 200
        // px the end at progress 120 is 76.8 px from the start on each axis, and at 170 it is
        // 153.6 px.
        if (progress <= 170) {
            float padding = (float) radius * 0.24f * 3.2f / 100f * (progress - 70);
            endX = tickStartX + padding;
            endY = tickStartY + padding;
        }
        if (progress > 120 && progress <= 170) {
            // Pulls the tail toward the end by 0.012 × radius per step, so at 170 it has moved 0.6
            // × radius of the 0.768 × radius, leaving a short segment.
            offsetY = offsetX = (float) radius / 50 * (float) (progress - 120) * 0.6f;
        }
        // Past 170 neither branch above runs, so the first stroke stays where its last computed
        // frame left it.
        canvas.drawLine(tickStartX + offsetX, tickStartY + offsetY, endX, endY, arcPaint);
        if (progress > 170 && progress <= 270) {
            // The second stroke's tip starts at point B and moves up and right by 0.0042 × radius
            // per step, reaching 0.42 × radius on each axis at 270.
            float toMidPadding = (float) radius * 0.42f / 100 * (progress - 170);
            midX = (int) (pointBX + toMidPadding);
            midY = (int) (pointBY - toMidPadding);
            canvas.drawLine(endX, endY, midX, midY, arcPaint);
        }
    }

    private void startProgressAnimation(long duration) {
        if (progressAnimator != null) {
            // Listeners are removed before cancel because cancelling ends the animator, and the
            // replaced run would otherwise call onAnimFinished.
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ObjectAnimator.ofInt(this, "progress", 0, 270);
        progressAnimator.setDuration(duration);
        // The progress climbs slowly at first and faster toward the end, so the ring phase takes
        // longer than the tick phase.
        progressAnimator.setInterpolator(new AccelerateInterpolator());
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animCallback != null) {
                    animCallback.onAnimFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.start();
    }

    public void startAnim() {
        // Clears the stroke points kept from a previous run, which would otherwise be drawn until
        // the new progress recomputes them.
        resetState();
        startProgressAnimation(800);
    }

    public void startAnim(long duration) {
        resetState();
        startProgressAnimation(duration);
    }

    public void setTickAnimCallback(TickAnimCallback callback) {
        this.animCallback = callback;
    }


    public interface TickAnimCallback {
        void onAnimFinished();
    }
}
