/*
 * Draws an integer as a row of digit columns and rolls them, leftmost first, from a start number
 * to a target number; each column counts up through 0-9 until it shows its target digit. Callers
 * chain setInitNum, setScrollNumber and the other setters, then call create, which sizes the
 * digits and loads the first column, then startScrollAnimation. A view Animation repaints every
 * interval ms while it runs. Each onDraw moves the rolling digit down by movingStep, and
 * advanceDigit hands over to the next column, stopping the animation after the last one.
 */
package com.qihoo.batterysaverplus.optimization.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.qihoo360.mobilesafe.util.DensityUtil;

/**
 * 包含数字滚动的View
 * initNum表示初始值
 * scrollNumber表示最后滚动到的值
 * Interval控制每次重绘之间的间隔时间，默认值50
 * movingStep表示各数字逐个滑动的距离，默认值10，设置为0的时候数字一直不会增加或减少
 */
public class MyRunningNumView extends View {


    //最后滚动到的数字
    private int scrollNumber;
    int digitCount;
    /**
     * Digit now rolling in column scrollIndex; it counts up and wraps from 9 to 0.
     */
    int currentDigit = 0;
    /**
     * Index of the column now rolling; it equals digitCount once every column is done.
     */
    int scrollIndex = 0;
    /**
     * Marks columns that have finished rolling, so onDraw shows their final digit.
     */
    boolean[] scrolled;
    int movingStep = 10;
    int interval = 50;
    /**
     * Digit that stops the current column.
     */
    int targetDigit;
    /**
     * Start digits of initNum, left-padded with zeros to digitCount.
     */
    int[] digits;
    float digitHeight;
    /**
     * Baseline y of the rolling digit. It starts at 0 because digitHeight is still 0 when this
     * initializer runs; onDraw resets it to digitHeight after each step.
     */
    float offsetY = digitHeight;
    float digitWidth;
    int initNum = 0;
    int textSize = 88;

    private String scrollText;
    private String numText;


    public MyRunningNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyRunningNumView(Context context) {
        this(context, null);
    }

    public MyRunningNumView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 声明绘制数字的Paint
     */
    private Paint paint;

    /**
     * 是否正在滚动
     */

    private boolean scrolling = false;

    /**
     * 绘制区域的裁剪范围
     */
    private RectF clipRect;

    /**
     * 滚动动画，startAnimation()执行以后在动画的duration内不断触发重绘
     */
    private ScrollAnimation scrollAnimation = new ScrollAnimation();

    private Paint createPaint() {
        paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);


        return paint;
    }

    public class ScrollAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            try {
                // Pausing interval ms before each redraw request sets the spacing between frames.
                // Redraws happen only while this animation runs.
                Thread.sleep(interval);
                postInvalidate();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private int textColor = Color.WHITE;

    public MyRunningNumView create() {
        scrollIndex = 0;
        numText = String.valueOf(this.scrollNumber);
        paint = createPaint();

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        digitHeight = textHeight;
        // Clip window one digit high, shifted down by movingStep and as wide as the whole number,
        // so digits rolling above or below it are hidden.
        clipRect = new RectF(0, movingStep, this.paint.measureText(String.valueOf(scrollNumber)), digitHeight + movingStep);

        digitCount = numText.length();
        // Average width per digit; column i is drawn at i * digitWidth.
        digitWidth = paint.measureText(numText) / digitCount;
        scrolled = new boolean[digitCount];
        computeDigits();
        currentDigit = digits[0];
        // Leading digit of scrollNumber: 35 with two digits gives 35 / 10 = 3.
        targetDigit = scrollNumber / (int) Math.pow(10, (digitCount - 1));

        // If the first column already shows its target, skip straight to the next column.
        if (currentDigit == targetDigit) {
            advanceDigit();
        }
        return this;

    }

    private void computeDigits() {
        digits = new int[digitCount];
        String currentStr = String.valueOf(initNum);
        int length = currentStr.length();
        int currentDelta = 0;

        // For example, initNum 7 with digitCount 3 gives digits {0, 0, 7}.
        if (length < digitCount) {
            currentDelta = (digitCount - length);
            for (int i = 0; i < currentDelta; ++i) {
                digits[i] = 0;
            }
        }
        for (int i = 0; i < length; ++i) {
            digits[i + currentDelta] = digitValue(String.valueOf(initNum).charAt(i));
        }
    }

    private static int digitValue(char ascii) {
        // Subtracts the character code of '0', so '7' yields 7.
        return ascii - 0x30;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipRect == null) {
            //create() not yet called
            return;
        }
        canvas.clipRect(clipRect);
        for (int i = 0; i < digitCount; i++) {
            // While scrolling, the column at scrollIndex shows currentDigit with the next digit one
            // row above it, the columns after it their start digit, and rolled columns their final
            // digit.
            if (scrolling && i == scrollIndex) {
                canvas.drawText(String.valueOf(currentDigit % 10), i * digitWidth, offsetY, paint);
                canvas.drawText(String.valueOf((currentDigit + 1) % 10), i * digitWidth, offsetY - digitHeight, paint);
            } else if (scrolling && !scrolled[i]) {
                canvas.drawText(String.valueOf(digits[i]), i * digitWidth, digitHeight, paint);
            } else {
                canvas.drawText(String.valueOf(digitValue(scrollText.charAt(i))), i * digitWidth, digitHeight, paint);
            }
        }

        // The rolling digit slides down by movingStep per frame until it reaches 2 * digitHeight,
        // one full row, while the next digit slides in from above; digitHeight 100 and movingStep
        // 30 give 100, 130, 160, 190, then 200 after clamping. With movingStep 0 the digit never
        // moves, so the column never advances.
        if (offsetY < 2 * digitHeight) {
            offsetY += movingStep;
            if (offsetY > 2 * digitHeight) {
                offsetY = 2 * digitHeight;
            }
        } else {
            // One step is done: return to the resting row, count up with a wrap from 9 to 0, and
            // move on once the target shows.
            offsetY = this.digitHeight;
            currentDigit++;
            if (currentDigit > 9) {
                currentDigit = currentDigit % 10;
            }
            if (currentDigit == targetDigit) {
                advanceDigit();
            }
        }
    }

    /**
     * Runs from create and from onDraw. It marks the column done, loads the next column's start
     * and target digits, and recurses past columns that already match. It stops after the last
     * column.
     */
    private void advanceDigit() {
        if (scrollIndex >= scrolled.length) {
            return;
        }
        scrolled[scrollIndex] = true;
        // Reads the column's final digit from scrollText, so setScrollNumber must have been called
        // first.
        currentDigit = digitValue(scrollText.charAt(scrollIndex));
        scrollIndex++;
        if (scrollIndex == digitCount) {
            stopScrolling();
        } else {
            int newTarget = digitValue(scrollText.charAt(scrollIndex));
            // The next column's start digit comes from initNum's padded digits.
            currentDigit = digits[scrollIndex];
            targetDigit = newTarget;
            if (currentDigit == targetDigit) {
                advanceDigit();
            }
        }
    }

    private void stopScrolling() {
        // Clearing the animation ends the periodic redraws.
        clearAnimation();
    }

    public void startScrollAnimation() {
        // While scrolling is true, onDraw shows the start digit for every column not yet rolled.
        scrolling = true;
        startAnimation(scrollAnimation);
    }

    public void scrollToAppointNum() {
        // With scrolling false, onDraw draws every column's final digit from scrollText at once.
        scrolling = false;
    }

    public MyRunningNumView setInitNum(int initNum) {
        this.initNum = initNum;
        return this;
    }

    public MyRunningNumView setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public MyRunningNumView setMovingStep(int step) {
        this.movingStep = step;
        return this;
    }

    public MyRunningNumView setTextSize(int sp) {
        // Converted with DensityUtil.dip2px; it takes effect when create or setTextColor builds
        // the paint.
        this.textSize = DensityUtil.dip2px((float) sp);
        return this;
    }


    public MyRunningNumView setDuration(long duration) {
        // Sets the duration of the redraw animation; if it ends before the last column is done,
        // redraws stop.
        this.scrollAnimation.setDuration(duration);
        return this;
    }


    public MyRunningNumView setScrollNumber(int scrollnum) {
        scrollNumber = scrollnum;
        // scrollNumber and scrollText feed create, onDraw and advanceDigit, so call this before
        // create.
        scrollText = String.valueOf(this.scrollNumber);
        return this;
    }

    public void setTextColor(int color) {
        textColor = color;
        // Builds a new paint with the current size and color; called after create, it replaces the
        // paint that onDraw uses.
        createPaint();
    }
}
