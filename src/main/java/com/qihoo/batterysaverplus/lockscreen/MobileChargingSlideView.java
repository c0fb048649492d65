/*
 * Hosts one card in a frame that the user can drag sideways: released far enough to the left it
 * slides away and is reported as removed, and released far enough to the right it slides away and
 * fires the card action. onInterceptTouchEvent records where each gesture starts and takes over
 * the touch stream once a mostly horizontal drag begins over the card. onTouchEvent then moves the
 * card with the finger and, on release, calls finishSlide, which either snaps the card back or
 * starts animateSlideOut. draw paints an "open" or "delete" label in the strip the moved card
 * uncovers. The touch handlers share slideState, the start and down coordinates and the animating
 * flag, and one of the three add methods decides how touches are treated.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.lockscreen.activity.MobileChargingActivity;
import com.meldabex.lockscreen.view.LayoutData;
import com.meldabex.lockscreen.view.overscroll.OverScroller;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo360.mobilesafe.util.DensityUtil;

/**
 * Suppressed NewApi checks cover the calls made without a version guard; only setOverScrollMode is
 * guarded by SDK 14.
 */
@SuppressLint("NewApi")
public class MobileChargingSlideView extends FrameLayout {


    /**
     * Kept so onTouchEvent can check whether the view sits inside a MobileChargingActivity before
     * handling taps on a card that cannot slide.
     */
    private Context context;
    /**
     * Position of the latest ACTION_DOWN in this view's coordinates, set in onInterceptTouchEvent;
     * both slide detection and the card offset measure from it.
     */
    private float startX;
    private float startY;
    /**
     * Set on ACTION_DOWN in onTouchEvent; while true, later moves keep checking whether a slide
     * has started.
     */
    private boolean touchPending;
    private ViewConfiguration touchConfig;
    /**
     * True from the start of a slide-out animation until it ends; while true, no new slide can
     * start and moves do not shift the card.
     */
    private boolean animating;
    private float lastX;
    private float lastY;
    /**
     * Any running scroll is aborted on each ACTION_DOWN, and computeScroll applies its position
     * while it runs.
     */
    private OverScroller scroller;


    /**
     * Reports OVER_SCROLL_ALWAYS to callers, whatever init passed to setOverScrollMode.
     */
    @Override
    public int getOverScrollMode() {
        return View.OVER_SCROLL_ALWAYS;
    }

    /**
     * onCardAction is called for a tap and partway through a rightward slide-out; onCardRemoved is
     * called after a leftward slide-out ends.
     */
    public interface SlideListener {
        void onCardAction(View adView);

        void onCardRemoved(View adView);
    }

    private SlideListener listener;
    private LayoutData layoutData;
    /**
     * True only after addAdCardViewCanSlide; the move, finish and slide-out steps all return early
     * without it.
     */
    private boolean slidable;
    /**
     * When true, onTouchEvent returns false at once, so this view ignores all touches.
     */
    private boolean functionCard;

    private Handler handler;


    public MobileChargingSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MobileChargingSlideView(Context context) {
        super(context);
        init(context);
    }


    /**
     * The card that touches, the label and the animation act on; it stays null for a function card
     * and is cleared once a card has slid out to the left.
     */
    private View cardView;
    /**
     * finishSlide returns early while this is null, so a drag can only end in a snap-back or
     * slide-out for a card added with its data.
     */
    private AdvData adData;

    private Paint textPaint;
    /**
     * Horizontal inset of the label from each edge, 16 dp; it also counts toward how far the card
     * must move before the label appears.
     */
    private int actionWidth;

    private int topFadeHeight;

    /**
     * LayoutData.create must run before getInstance, because the margins and slide threshold read
     * later come from that instance.
     */
    private void init(Context ctx) {
        context = ctx;
        setVerticalFadingEdgeEnabled(false);
        if (Build.VERSION.SDK_INT >= 14) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        touchConfig = ViewConfiguration.get(getContext());
        scroller = new OverScroller(ctx);
        LayoutData.create(ctx);
        layoutData = LayoutData.getInstance();

        handler = new Handler();

        // A ViewGroup skips its own draw by default, so the draw override that paints the label
        // would not run without this.
        setWillNotDraw(false);


        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.spToPx(getContext(), 16));
        textPaint.setTextSize(DensityUtil.spToPx(getContext(), 16));

        actionWidth = DensityUtil.dpToPx(getContext(), 16);

        topFadeHeight = getResources().getDimensionPixelSize(R.dimen.top_fade_height);

        setWillNotDraw(false);
    }

    /**
     * Paints the label before super.draw, so the card drawn on top covers it except for the strip
     * the drag has uncovered. The label is drawn only once the offset exceeds inset plus text
     * width plus 3 px. For example, with a 48 px inset and 60 px of text, it appears once the card
     * has moved more than 111 px.
     */
    @Override
    public void draw(Canvas canvas) {
        if (cardView != null) {
            final float trans = ViewHelper.getTranslationX(cardView);
            float w = 0;
            int left = 0;
            String text = "";
            if (trans != 0) {

                int top = cardView.getTop();

                if (trans > 0) {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    text = LocaleManager.getInstance().getString(R.string.app_detail_open);

                    left = actionWidth;
                    w = textPaint.measureText(text);
                } else if (trans < 0) {
                    text = LocaleManager.getInstance().getString(R.string.delete);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    left = getMeasuredWidth() - actionWidth;
                    w = textPaint.measureText(text);
                }
                // Clamping to the scroll position keeps the label on screen when the card's top
                // has scrolled out of view; the baseline is then pushed down by the fade height
                // and one text size.
                top = Math.max(top, getScrollY());

                if (Math.abs(trans) > actionWidth + w + 3) {

                    canvas.drawText(text, left, top + topFadeHeight + textPaint.getTextSize(), textPaint);
                }

            }
        }
        super.draw(canvas);
    }

    /**
     * Only this mode enables dragging, and it also stores the ad data that finishSlide requires.
     */
    public void addAdCardViewCanSlide(View view, AdvData adData) {
        slidable = true;
        this.cardView = view;
        this.functionCard = false;
        this.adData = adData;
        setCardView(view);
    }

    /**
     * The card is shown but not kept in cardView, so nothing is drawn behind it and no drag or tap
     * reaches it.
     */
    public void addFunctionCardView(View view) {
        slidable = false;
        cardView = null;
        functionCard = true;
        setCardView(view);
    }

    /**
     * The card takes taps but cannot be dragged; see the non-slidable branch of onTouchEvent.
     */
    public void addAdCardViewNotSlide(View view) {
        slidable = false;
        cardView = view;
        functionCard = false;
        setCardView(view);
    }

    /**
     * Replaces any current child with the card, full width minus the LayoutData margin on each
     * side and centred vertically. A null view leaves the old child in place, although the caller
     * has already changed the flags.
     */
    private void setCardView(View view) {
        if (view != null) {
            removeAllViews();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = lp.rightMargin = layoutData.getCardMarginLeft();
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(view, lp);
        }
    }


    /**
     * Raw screen coordinates and wall-clock time of the gesture start, compared against the
     * release in handleTap.
     */
    float downRawX, downRawY;
    long downTime;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * On ACTION_DOWN this resets the gesture state and returns the default, so child views still
     * receive the press. On ACTION_MOVE, once checkSlideStart marks a slide and the pointer is
     * over the card, it returns true to take the rest of the gesture from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                slideState = SlideState.No;
                touchPending = false;
                hasMoved = false;
                lastX = startX = ev.getX();
                lastY = startY = ev.getY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                break;
            }
            case MotionEvent.ACTION_MOVE:
                checkSlideStart(ev);
                if (slideState != SlideState.No) {
                    if (slideState == SlideState.Slid) {
                        if (isPointInView(ev.getX(), ev.getY(), cardView)) {
                            return true;
                        }
                    }
                    break;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean hasMoved = false;


    /**
     * Touches are handled in one of three ways. A function card passes them on. A card that cannot
     * slide consumes everything, and handles taps only inside MobileChargingActivity. A slidable
     * card is dragged, tapped or released through the slide state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (functionCard) {
            return false;
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        float evX = event.getRawX();
        float evY = event.getRawY();

        if (cardView != null && !slidable) {
            if (context instanceof MobileChargingActivity) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (handleTap(evX, evY)) {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        setDownValue(event);
                        break;
                }
            }
            return true;
        }

        float evx = event.getX();
        float evy = event.getY();
        // Reached when the intercepted gesture has already been marked as a slide. A release that
        // barely moved still counts as a tap; otherwise the drag is finished.
        if (slideState == SlideState.Slid) {
            if (action == MotionEvent.ACTION_MOVE) {
                setDownValue(event);
                moveSlide(event);
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if (handleTap(evX, evY)) {
                    return true;
                }
                finishSlide();
            }
            if (action == MotionEvent.ACTION_DOWN) {
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();

                slideState = SlideState.No;
            }
            return true;
        }
        // Handles gestures that were not marked as a slide by interception, for example when the
        // press landed on this view directly.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                touchPending = true;
                slideState = SlideState.No;
                // The gesture is claimed only if the press is on the card; returning false means
                // no further events of this gesture arrive here.
                if (isPointInView(event.getX(), event.getY(), cardView)) {
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE: {
                // Needed when the ACTION_DOWN went to a child and this view took over later, so
                // the start values were never recorded here.
                setDownValue(event);
                if (touchPending) {
                    checkSlideStart(event);
                }
                if (SlideState.Slid == slideState) {
                    if (!animating) {
                        moveSlide(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only ACTION_UP can count as a tap; a cancel goes straight to finishing the
                // slide.
                if (action == MotionEvent.ACTION_UP && handleTap(evX, evY)) {
                    return true;
                }
                if (cardView != null && slideState == SlideState.Slid && slidable) {
                    finishSlide();
                }
                break;
            }
        }
        lastX = evx;
        lastY = evy;
        return true;
    }

    // Fills in the down position and time when no ACTION_DOWN was received.
    private void setDownValue(MotionEvent event) {
        // Zero serves as the "not recorded" marker. Nothing sets these fields back to zero, so
        // after the first gesture the stored values are kept.
        if (downRawX == 0) {
            downRawX = event.getRawX();
        }
        if (downRawY == 0) {
            downRawY = event.getRawY();
        }

        if (downTime == 0) {
            downTime = System.currentTimeMillis();
        }
    }

    // A short touch that barely moved counts as a tap on the card.
    private boolean handleTap(float evX, float evY) {
        // The release must be within 10 px of the press on each raw axis and come less than 2000
        // ms after it. For example, a press at (100, 200) released at (108, 195) after 1 s counts
        // as a tap. The listener is called without a null check, so it must be set first.
        if (Math.abs(downRawX - evX) < 10 && Math.abs(downRawY - evY) < 10 && System.currentTimeMillis() - downTime < 2000) {
            {
                listener.onCardAction(cardView);
                return true;
            }
        }
        return false;
    }


    /**
     * Animates the card over 300 ms from its current offset to one full view width, in the
     * direction it was already dragged. When keepCard is false, the removal callback fires at the
     * end and cardView is cleared. When keepCard is true, the card stays off screen and the action
     * fires once during the animation.
     */
    private void animateSlideOut(final boolean keepCard) {
        if (cardView == null || !slidable) {
            return;
        }
        animating = true;
        float trans = ViewHelper.getTranslationX(cardView);
        final float target = trans < 0 ? -getMeasuredWidth() : getMeasuredWidth();
        final ValueAnimator animator = ValueAnimator.ofFloat(trans, target);
        final View card = cardView;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                // The frame update goes through the field rather than the captured card; if the
                // field is null, only a redraw is requested.
                setCardTranslation(cardView, value);
            }
        });
        animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator clicksBcgColorAnim) {
                super.onAnimationStart(clicksBcgColorAnim);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                super.onAnimationEnd(animation);
                // cardView is cleared only after the listener has been told, so the listener still
                // receives the card.
                if (!keepCard) {
                    notifyCardRemoved(cardView);
                    cardView = null;
                }

                animating = false;
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean triggered = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                // The target is positive in this case, because finishSlide passes true only for a
                // rightward drag. With a 1000 px width, the action fires once when the value
                // passes 700. It is posted to the handler, so the listener runs outside the
                // animation frame and gets the card captured when the animation began.
                if (keepCard && !triggered && value > target * 0.7f) {
                    triggered = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCardAction(card);
                        }
                    });
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    private void notifyCardRemoved(View cardView) {
        if (listener != null) {
            listener.onCardRemoved(cardView);
        }
    }


    /**
     * Compares the distance dragged with LayoutData's slide threshold. Past it, a leftward drag
     * removes the card and a rightward drag triggers the action; within it, the card snaps back to
     * zero with no animation.
     */
    private void finishSlide() {
        if (cardView == null || !slidable || adData == null) {
            return;
        }
        float trans = ViewHelper.getTranslationX(cardView);
        if (Math.abs(trans) > layoutData.getSlidDelete()) {
            if (trans < 0) {
                animateSlideOut(false);
            } else {
                animateSlideOut(true);
            }
        } else {
            setCardTranslation(cardView, 0);
        }
    }

    /**
     * Invalidates even when the card is null, so the label drawn in draw always follows the
     * current offset.
     */
    private void setCardTranslation(View cardView, float trans) {
        if (cardView != null) {
            ViewHelper.setTranslationX(cardView, trans);
        }
        invalidate();
    }

    /**
     * The offset is the distance from the gesture's start point, not from the last move, so the
     * card stays under the finger whatever the event rate.
     */
    private void moveSlide(MotionEvent event) {
        if (cardView == null || !slidable) {
            return;
        }
        float deltaX = event.getX() - startX;
        setCardTranslation(cardView, deltaX);
    }

    /**
     * Converts the point from this view's coordinates into the child's, allowing for scroll, and
     * tests it against the child's size. Points on the right or bottom edge count as outside.
     */
    private boolean isPointInView(float x, float y, View view) {
        if (view == null) {
            return false;
        }
        x = x + getScrollX() - view.getLeft();
        y = y + getScrollY() - view.getTop();
        return x >= 0 && x < view.getRight() - view.getLeft() &&
                y >= 0 && y < view.getBottom() - view.getTop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnMobileScrollViewScroll(SlideListener listener) {
        this.listener = listener;

    }

    /**
     * Slid once a horizontal drag has been recognised; reset to No on each press.
     */
    private enum SlideState {
        Slid, No
    }


    private SlideState slideState = SlideState.No;

    /**
     * While the scroller is still running, this moves the view's own scroll position to it,
     * reports the change and asks for another frame.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
            postInvalidate();
        }
    }

    /**
     * A slide starts only when the horizontal distance exceeds the touch slop and is more than
     * twice the vertical distance, and no slide-out is running. For example, with a slop of 24, dx
     * 40 and dy 15 starts a slide (20 > 15), but dy 25 does not.
     */
    private void checkSlideStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - startX);
        float dy = Math.abs(ev.getY() - startY);

        if (slideState != SlideState.No) {
            return;
        }
        if (dx > touchConfig.getScaledTouchSlop()) {
            if (dx * 0.5f > dy && !animating) {
                slideState = SlideState.Slid;
                return;
            }
        }
    }


    /**
     * True whenever any child is present, including a function card.
     */
    public boolean hasAdCard() {
        return getChildAt(0) != null;
    }

}
