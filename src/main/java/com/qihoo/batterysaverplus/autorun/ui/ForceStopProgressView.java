/*
 * Draws a circular progress ring and animates it. onDraw paints a track circle, then an arc from
 * the top whose sweep in degrees equals progress, then two white stroked circles over it.
 * animateTo starts a linear Scroller over the progress range scaled by 1000. The framework calls
 * computeScroll during each redraw; it reads the Scroller, stores the value through setProgress,
 * reports it to the listener and posts another redraw. That loop runs until the Scroller finishes,
 * and then onFinished fires once.
 */
package com.qihoo.batterysaverplus.autorun.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ForceStopProgressView extends View {
    private int progressColor = 0xff2196F3;
    private int trackColor = 0xffCFD8DC;
    private int circleColor = Color.WHITE;
    private Paint outerPaint;
    private Paint innerPaint;
    private Paint progressPaint;
    private float strokeWidth;
    private float ringWidth;
    private RectF arcBounds;
    /**
     * Sweep of the arc in degrees: 90 draws a quarter ring, 360 a full one.
     */
    private float progress = 0;
    private int padding;
    private int startAngle = -90;
    private Scroller scroller = null;
    private boolean animating = false;
    private ProgressListener listener = null;

    public void setProColor(int progressColor) {
        this.progressColor = progressColor;
        this.invalidate();
    }

    public ForceStopProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = com.qihoo360.mobilesafe.util.DensityUtil.dip2px(context, 10f);
        // The track and arc are 3.5 times as wide as the white stroke, so 10 dp gives 35 dp.
        ringWidth = (float) (strokeWidth * 3.5);
        padding = com.qihoo360.mobilesafe.util.DensityUtil.dip2px(context, 2f);
        innerPaint = new Paint();
        innerPaint.setColor(circleColor);
        innerPaint.setStrokeWidth(strokeWidth);
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.STROKE);
        outerPaint = new Paint();
        outerPaint.setColor(trackColor);
        outerPaint.setStrokeWidth(ringWidth);
        outerPaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint();
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        scroller = new Scroller(getContext(), new LinearInterpolator());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both axes use half the width, so the ring is laid out in a width-by-width square at the
        // top left.
        int xCore = getWidth() / 2;

        int ringRadius = (int) (xCore - ringWidth / 2);
        // Example: width 200 px, ringWidth 35 px and strokeWidth 10 px give ringRadius (int) 82.5
        // = 82 and circleRadius 95, so the outer edge of each stroke lands at about the view's
        // edge.
        int circleRadius = (int) (xCore - strokeWidth / 2);

        //定义的圆弧的形状和大小的界限
        if (arcBounds == null) {
            // Created once and updated from the current width on every draw.
            arcBounds = new RectF();
        }
        // The bounds are inset by padding on each side, so the arc's centerline runs padding
        // pixels inside the track circle's centerline.
        arcBounds.set(
                xCore - ringRadius + padding,
                xCore - ringRadius + padding,
                xCore + ringRadius - padding,
                xCore + ringRadius - padding
        );

        //绘制灰色的外圈
        canvas.drawCircle(xCore, xCore, ringRadius, outerPaint);

        // The color is read on every draw so that setProColor takes effect on the next invalidate.
        progressPaint.setColor(progressColor);
        //绘制圆弧，画出初始化的形状，从startAngle开始到SweepAngle结束，useCenter为true表示包含中心点，false不包含中心点
        canvas.drawArc(arcBounds, startAngle + 0, ((progress / 1f)), false, progressPaint);
        //绘制白色圆环
        canvas.drawCircle(xCore, xCore, circleRadius, innerPaint);

        //绘制内侧白色圆环
        canvas.drawCircle(xCore, xCore, ringRadius - (circleRadius - ringRadius) - padding * 2, innerPaint);
    }

    /**
     * 从from到to的进度动画，持续duration毫秒
     */
    public void animateTo(float from, float to, int duration, ProgressListener listener) {
        this.listener = listener;
        animating = true;
        //上一次动画尚未结束时，从当前进度继续
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            // Here from is ignored and the scroll restarts at the displayed progress. Values are
            // multiplied by 1000 because Scroller works in ints, which keeps three decimals: a
            // target of 270.5 becomes 270500.
            scroller.startScroll((int) (this.progress * 1000), 0, (int) (to * 1000 - this.progress * 1000), 0, duration);
        } else {
            scroller.startScroll((int) (from * 1000), 0, (int) (to * 1000 - from * 1000), 0, duration);
        }
        // This redraw leads to computeScroll, which keeps the animation stepping.
        invalidate();
    }

    @Override
    public void computeScroll() {
        //确定是否动画结束
        if (scroller.computeScrollOffset()) {
            //设置当前进度
            setProgress(scroller.getCurrX() / 1000f);
        } else {
            // The animating flag makes onFinished fire once per animateTo, not on every later
            // redraw after the Scroller has stopped.
            if (animating) {
                animating = false;
                if (listener != null) {
                    listener.onFinished();
                }
                postInvalidate();
            }

        }
    }

    /**
     * Called from computeScroll with the Scroller position divided back by 1000.
     */
    synchronized private void setProgress(float progress) {
        this.progress = progress;
        if (listener != null) {
            listener.onProgress(progress);
        }
        postInvalidate();
    }

    synchronized public float getProgress() {
        return this.progress;
    }

    public interface ProgressListener {
        void onProgress(float progress);

        void onFinished();
    }
}
