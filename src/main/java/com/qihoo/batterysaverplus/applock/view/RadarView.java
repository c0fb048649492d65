/*
 * Draws a radar-style scanning animation in a FrameLayout: a filled center disc, three white ring
 * outlines, a rotating wiper image and three marker dots. startAnim fades in the wiper and starts
 * its endless 1300 ms rotation. Every completed turn restarts the three ring scale-ups and, on API
 * 14 and above, pulses markers placed at random points. Those points are collected on the
 * main-thread handler in a window from 200 ms to 700 ms after the first measure with a nonzero
 * width. The stopped flag is shared by all callbacks, and finishAnim sets it, cancels the
 * animators and hides the rings, wiper and markers.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qihoo.batterysaverplus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadarView extends FrameLayout {

    /**
     * Rotation repeats show random markers only when SDK_INT is at least this value; see
     * hwAccelerated.
     */
    private final int minSdkLevel = 14;

    /**
     * Candidate marker positions inside the inner disc. addRandomPoint appends them on the
     * handler, showRandomPoints reads them, and the handler loop stops at 100.
     */
    private final List<Point> points = new ArrayList<Point>();

    private final Random random;
    private final ImageView wiperView;
    private final ImageView spareView;
    private final ImageView pointView1;
    private final ImageView pointView2;
    private final ImageView pointView3;
    private final Ring ringSlow;
    private final Ring ringMedium;
    private final Ring ringFast;
    /**
     * Radius of every ring, taken from the width_90 dimension; the outline rings use 5 px less.
     */
    private int baseRadius;

    private final FrameLayout.LayoutParams pointParams1;
    private final FrameLayout.LayoutParams pointParams2;
    private final FrameLayout.LayoutParams pointParams3;

    /**
     * Full marker size in pixels; showRandomPoints draws each marker at 60 to 90 percent of it.
     */
    private int pointRadius;
    private ObjectAnimator rotateAnim;
    private AnimatorSet bigRingAnim;
    private AnimatorSet midRingAnim;
    private AnimatorSet smallRingAnim;
    private AnimationListener animListener;
    /**
     * True until startAnim and again after finishAnim. The wiper fade and rotation callbacks check
     * it before showing anything, and isClickable returns it.
     */
    private boolean stopped = true;
    /**
     * Set in the constructor from the SDK level, and only decides whether rotation repeats pulse
     * markers.
     */
    private boolean hwAccelerated = false;
    private int viewWidth;
    /**
     * Null until the first onMeasure with a nonzero width, and never cleared afterwards; once it
     * is set, point collection cannot be scheduled a second time.
     */
    private Point center;
    /**
     * Set by the modeTwo message or by a failed addRandomPoint; it ends the modeOne self-repost
     * loop.
     */
    private boolean spawnDone;

    /**
     * Both mode constants are final with literal values, which makes them constant variables and
     * lets the handler use them as case labels.
     */
    private final int modeOne = 1;
    private final int modeTwo = 2;

    /**
     * Bound to the main looper, so points is only changed on the main thread. modeOne adds one
     * candidate and reposts itself with no delay until 100 points are kept or spawnDone is set.
     * Collection therefore runs flat out from 200 ms until the modeTwo message at 700 ms.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case modeOne:
                    addRandomPoint();
                    if (points.size() < 100 && !spawnDone) {
                        handler.sendEmptyMessage(modeOne);
                    }
                    break;

                case modeTwo:
                    spawnDone = true;
                    break;

                default:
                    break;
            }
        }
    };
    private Ring centerRing;

    public interface AnimationListener {
        void onStart();
    }

    /**
     * Children are added in z order: center disc at the bottom, then the three rings, the wiper,
     * and the markers on top. Ring animators are built once here and reused on every rotation.
     * resetViews leaves only the center disc visible at the start.
     */
    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        baseRadius = (int) context.getResources().getDimension(R.dimen.width_90);
        pointRadius = (int) getResources().getDimension(R.dimen.point_r);

        random = new Random();

        wiperView = new ImageView(context);
        spareView = new ImageView(context);

        pointView1 = new ImageView(context);
        pointView2 = new ImageView(context);
        pointView3 = new ImageView(context);

        // The center disc is filled with the tx_e color until setColor replaces it; alpha 255 is
        // opaque.
        centerRing = new Ring(context, baseRadius, 255, Paint.Style.FILL);
        centerRing.setPaintColor(context.getResources().getColor(R.color.tx_e));

        // The outline rings sit 5 px inside the disc edge, use a 1 px stroke, and grow from scale
        // 0 to full size when animated.
        ringSlow = new Ring(context, baseRadius - 5, 255, 1, Paint.Style.STROKE);
        ringSlow.setPaintColor(Color.WHITE);

        ringMedium = new Ring(context, baseRadius - 5, 255, 1, Paint.Style.STROKE);
        ringMedium.setPaintColor(Color.WHITE);

        ringFast = new Ring(context, baseRadius - 5, 255, 1, Paint.Style.STROKE);
        ringFast.setPaintColor(Color.WHITE);

        wiperView.setImageDrawable(context.getResources().getDrawable(
                R.mipmap.radar_wiper));

        pointView1.setImageDrawable(context.getResources().getDrawable(
                R.mipmap.radar_point));
        pointView2.setImageDrawable(context.getResources().getDrawable(
                R.mipmap.radar_point));
        pointView3.setImageDrawable(context.getResources().getDrawable(
                R.mipmap.radar_point));

        pointParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        pointParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        pointParams3 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT < minSdkLevel) {
            hwAccelerated = false;
        } else {
            hwAccelerated = true;
        }

        setupRingAnimations();
        resetViews();

        addView(centerRing);
        addView(ringSlow);
        addView(ringMedium);
        addView(ringFast);
        addView(wiperView);
        addView(pointView1);
        addView(pointView2);
        addView(pointView3);
    }

    public void setRadarViewAnimationListener(AnimationListener listener) {
        this.animListener = listener;
    }

    /**
     * Only the filled center disc is recolored; the white outline rings keep their color.
     */
    public void setColor(int color) {
        centerRing.setPaintColor(color);
        invalidate();
    }

    /**
     * Hides everything except the center disc. clearAnimation only clears view Animation objects,
     * so the property animators must be cancelled separately, as finishAnim does.
     */
    private void resetViews() {
        ringSlow.setVisibility(View.INVISIBLE);
        ringMedium.setVisibility(View.INVISIBLE);
        ringFast.setVisibility(View.INVISIBLE);
        wiperView.setVisibility(View.INVISIBLE);
        pointView1.setVisibility(View.INVISIBLE);
        pointView2.setVisibility(View.INVISIBLE);
        pointView3.setVisibility(View.INVISIBLE);
        ringSlow.clearAnimation();
        ringMedium.clearAnimation();
        ringFast.clearAnimation();
        wiperView.clearAnimation();
        pointView1.clearAnimation();
        pointView2.clearAnimation();
        pointView3.clearAnimation();
    }

    /**
     * stopped is set before anything is cancelled so that no later callback restarts rings or
     * markers. Removing modeOne messages halts point collection, and since center is already set,
     * onMeasure never schedules it again; points already kept remain.
     */
    public void finishAnim() {

        stopped = true;

        // Only the latest rotation animator is held, because each startRotation call overwrites
        // the field.
        if (rotateAnim != null)
            rotateAnim.cancel();

        if (bigRingAnim != null)
            bigRingAnim.cancel();

        if (midRingAnim != null)
            midRingAnim.cancel();

        if (smallRingAnim != null)
            smallRingAnim.cancel();

        resetViews();
        clearAnimation();
        handler.removeMessages(modeOne);
    }

    /**
     * The listener is notified at once, before the fade runs. The wiper only becomes visible when
     * the fade's start callback sees stopped as false.
     */
    public void startAnim() {

        stopped = false;
        fadeInPair(wiperView, spareView);

        if (animListener != null) {
            animListener.onStart();
        }
    }

    /**
     * Builds, but does not start, one scale-up set per ring: 950, 750 and 550 ms from scale 0 to
     * 1, linear. Each set shows its ring when it starts and removes it from layout with GONE when
     * it ends. Because all three start together, the 550 ms ring reaches full size first, so the
     * outlines spread apart as they grow.
     */
    private void setupRingAnimations() {
        ObjectAnimator a1 = ObjectAnimator.ofFloat(ringSlow, "scaleX", 0.0f, 1f);
        a1.setDuration(950);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(ringSlow, "scaleY", 0.0f, 1f);
        a2.setDuration(950);
        bigRingAnim = new AnimatorSet();
        bigRingAnim.setInterpolator(new LinearInterpolator());
        bigRingAnim.playTogether(a1, a2);
        bigRingAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                ringSlow.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ringSlow.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        ObjectAnimator b1 = ObjectAnimator.ofFloat(ringMedium, "scaleX", 0.0f, 1f);
        b1.setDuration(750);
        ObjectAnimator b2 = ObjectAnimator.ofFloat(ringMedium, "scaleY", 0.0f, 1f);
        b2.setDuration(750);
        midRingAnim = new AnimatorSet();
        midRingAnim.setInterpolator(new LinearInterpolator());
        midRingAnim.playTogether(b1, b2);
        midRingAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                ringMedium.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ringMedium.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        ObjectAnimator c1 = ObjectAnimator.ofFloat(ringFast, "scaleX", 0.0f, 1f);
        c1.setDuration(550);
        ObjectAnimator c2 = ObjectAnimator.ofFloat(ringFast, "scaleY", 0.0f, 1f);
        c2.setDuration(550);
        smallRingAnim = new AnimatorSet();
        smallRingAnim.setInterpolator(new LinearInterpolator());
        smallRingAnim.playTogether(c1, c2);
        smallRingAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                ringFast.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ringFast.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Fades both views from alpha 0.2 to 1 over 1050 ms. Only the first view's start callback
     * starts the rotation, so the view passed as view1 is the one that turns and drives the rings
     * and markers.
     */
    private void fadeInPair(final View view1, final View view2) {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view1, "alpha",
                0.2f, 1.0f);
        anim1.setDuration(1050);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view2, "alpha",
                0.2f, 1.0f);
        anim2.setDuration(1050);

        anim1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                if (!stopped) {
                    view1.setVisibility(View.VISIBLE);
                    startRotation(view1);
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

        anim2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                if (!stopped)
                    view2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {

            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

        anim1.start();
        anim2.start();
    }

    /**
     * Spins the view from 0 to 360 degrees every 1300 ms; a repeat count of -1 means it repeats
     * forever, and the linear interpolator keeps the speed even. Each repeat, one per full turn,
     * is the radar's tick.
     */
    private void startRotation(final View view) {
        rotateAnim = ObjectAnimator.ofFloat(view, "rotation",
                new float[]{0, 360});
        rotateAnim.setDuration(1300);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

                if (!stopped) {
                    if (hwAccelerated) {
                        showRandomPoints();
                    }

                    // Cancelling a still-running set first makes start begin again from scale 0.
                    // With 950 ms as the longest ring time and 1300 ms per turn, the sets have
                    // normally ended by this point.
                    if (bigRingAnim.isRunning() == true) {
                        bigRingAnim.cancel();
                    }

                    if (midRingAnim.isRunning() == true) {
                        midRingAnim.cancel();
                    }

                    if (smallRingAnim.isRunning() == true) {
                        smallRingAnim.cancel();
                    }
                    bigRingAnim.start();
                    midRingAnim.start();
                    smallRingAnim.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        rotateAnim.start();
    }

    /**
     * Moves all three markers to random kept points, sized from pointRadius, then pulses one, two
     * or three of them. whichMarker takes a digit from 0 to 9 modulo 3, so all three pulse with
     * chance 4 in 10, and two or only one each with chance 3 in 10. Markers that do not pulse get
     * their new layout but are not made visible here.
     */
    private void showRandomPoints() {

        // No markers appear until point collection has kept at least one point; this check also
        // keeps nextInt from receiving 0.
        if (points.isEmpty()) {
            return;
        }

        // Randomly pick how many of the three markers pulse (0 = all three, 2 = one)
        int whichMarker = (int) (Math.random() * 10) % 3;

        // Show at a random point
        int randomIndex1 = random.nextInt(points.size());
        // (int)(Math.random() * 4 + 1) is 1 to 4, so the size is 90, 80, 70 or 60 percent of
        // pointRadius; pointRadius 20 gives 18, 16, 14 or 12 px. This value sets both width and
        // height.
        int alpha1 = (int) (pointRadius * (10 - (int) (Math.random() * 4 + 1)) * 0.1f);
        pointParams1.width = alpha1;
        pointParams1.height = alpha1;
        // The margins place the marker's top-left corner, not its center, on the chosen point.
        pointParams1.leftMargin = points.get(randomIndex1).x;
        pointParams1.topMargin = points.get(randomIndex1).y;
        pointView1.setLayoutParams(pointParams1);

        int randomIndex2 = random.nextInt(points.size());
        int alpha2 = (int) (pointRadius * (10 - (int) (Math.random() * 4 + 1)) * 0.1f);
        pointParams2.width = alpha2;
        pointParams2.height = alpha2;
        pointParams2.leftMargin = points.get(randomIndex2).x;
        pointParams2.topMargin = points.get(randomIndex2).y;
        pointView2.setLayoutParams(pointParams2);

        int randomIndex3 = random.nextInt(points.size());
        int alpha3 = (int) (pointRadius * (10 - (int) (Math.random() * 4 + 1)) * 0.1f);
        pointParams3.width = alpha3;
        pointParams3.height = alpha3;
        pointParams3.leftMargin = points.get(randomIndex3).x;
        pointParams3.topMargin = points.get(randomIndex3).y;
        pointView3.setLayoutParams(pointParams3);

        switch (whichMarker) {
            case 0:
                pulsePoint(pointView1);
                pulsePoint(pointView2);
                pulsePoint(pointView3);
                break;

            case 1:
                pulsePoint(pointView1);
                pulsePoint(pointView2);
                break;

            case 2:
                pulsePoint(pointView1);
                break;

            default:
                break;
        }
    }

    /**
     * Fades the marker from 0.1 up to full alpha and back over 1000 ms, which is shorter than one
     * 1300 ms turn, then removes it with GONE until its next pulse.
     */
    private void pulsePoint(final View point) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(point, "alpha",
                0.1f, 1.0f, 0.1f);
        alphaAnim.setDuration(1000);

        alphaAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                point.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                point.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        alphaAnim.start();
    }

    /**
     * Picks a random point in the viewWidth square and keeps it only if it lies closer to center
     * than 0.3 of the width. With width 300 the limit is 150 - 60 = 90: (200, 200) is about 70.7
     * away and is kept, while (260, 150) is 110 away and is dropped. If viewWidth is still 0,
     * nextInt throws, and the catch ends collection through spawnDone.
     */
    private void addRandomPoint() {
        try {
            Point point = new Point(random.nextInt(viewWidth), random.nextInt(viewWidth));
            if (Math.hypot(Math.abs(point.x - center.x), Math.abs(point.y - center.y))
                    < viewWidth / 2 - viewWidth * 0.2) {
                points.add(point);
            }
        } catch (Exception e) {
            spawnDone = true;
        }
    }

    /**
     * getWidth reflects the last layout, so this fires on a measure pass after the view has been
     * laid out once. viewWidth keeps following the latest nonzero width while center stays fixed.
     * Both coordinates of center come from the width, so it lies at the middle only in a square
     * view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getWidth() != 0 && center == null) {
            center = new Point(getWidth() / 2, getWidth() / 2);
            handler.sendEmptyMessageDelayed(modeOne, 200);
            handler.sendEmptyMessageDelayed(modeTwo, 700);
        }
        if (getWidth() != 0) {
            viewWidth = getWidth();
        }
    }

    /**
     * Reports clickable only while the radar is stopped.
     */
    @Override
    public boolean isClickable() {
        return stopped;
    }
}
