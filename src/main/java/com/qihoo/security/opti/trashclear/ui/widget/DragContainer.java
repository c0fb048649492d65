/*
 * Lets the user drag one child, found by id, up and down above a ListView found by id, by changing
 * its top margin between 0 and maxTopMargin. onInterceptTouchEvent records the down point and the
 * starting margin, and takes over a vertical drag once it passes the touch slop. onTouchEvent then
 * moves the margin with the finger and tracks velocity. On release, animateTo slides the content
 * fully open or shut depending on the last nonzero vertical velocity. setScrollEnable(false) hands
 * every event to FrameLayout unchanged.
 */
package com.qihoo.security.opti.trashclear.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.batterysaverplus.R;

public class DragContainer extends FrameLayout {

    private static final String TAG = DragContainer.class.getName();
    private int touchSlop;
    /**
     * Y of the last ACTION_DOWN, captured in onInterceptTouchEvent and reused by onTouchEvent as
     * the drag origin.
     */
    private int downY;

    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * Last nonzero vertical velocity in pixels per second. A positive value means the finger was
     * moving down, and it sets the direction of the release animation.
     */
    private float flingVelocity = 0f;

    private View dragContent = null;
    private ListView listView = null;
    private MarginLayoutParams contentParams = null;

    private int maxTopMargin;
    /**
     * Margin at the start of the current gesture, first taken from the inflated layout.
     */
    private int initialTopMargin;

    private int deltaY;
    private int currentTopMargin;
    private boolean scrollEnabled = true;

    public DragContainer(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public DragContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist among the inflated children. The cast throws if the content's parent
        // does not give it margin layout params.
        dragContent = findViewById(R.id.clear_drag_content);
        listView = (ListView) findViewById(R.id.clear_listview);
        contentParams = (MarginLayoutParams) dragContent.getLayoutParams();
        initialTopMargin = contentParams.topMargin;
        // Until setMaxTopMargin is called, the open position is the margin from the layout.
        maxTopMargin = initialTopMargin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean shouldIntercept = true;
        if (!scrollEnabled) {
            shouldIntercept = super.onInterceptTouchEvent(ev);
        } else {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) ev.getY();
                    // The live margin is read here, so a drag that starts mid-animation begins
                    // from where the content currently sits.
                    initialTopMargin = contentParams.topMargin;
                    currentTopMargin = initialTopMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaY = (int) ev.getY() - downY;
                    // Intercepts only from an end position: when shut (margin 0) with the list
                    // scrolled to its very top and the finger moved down more than the slop, or
                    // when fully open with the finger moved up more than the slop. Other moves
                    // fall through so the list keeps scrolling.
                    if ((initialTopMargin == 0 && isListAtTop() && deltaY > touchSlop)
                            || (initialTopMargin == maxTopMargin && deltaY < -touchSlop)) {
                        return shouldIntercept;
                    }
                default:
                    break;
            }

            shouldIntercept = super.onInterceptTouchEvent(ev);
        }
        return shouldIntercept;
    }

    /**
     * True only when the first item is visible and its top edge sits at the list's top, so the
     * list cannot scroll any further up.
     */
    private boolean isListAtTop() {
        return listView != null && listView.getChildCount() > 0
                && listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = false;
        if (!scrollEnabled) {
            result = super.onTouchEvent(e);
        } else {
            final int action = e.getActionMasked();
            trackMovement(e);

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // A unit of 1000 gives the velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float velocity = velocityTracker.getYVelocity();
                    if (velocity != 0f) {
                        flingVelocity = velocity;
                    }

                    deltaY = (int) (e.getY() - downY);
                    // Example: a start margin of 300 with max 300 and the finger moved up 120 px
                    // gives 180. A finger moved down 50 px gives 350, which is clamped to 300.
                    currentTopMargin = initialTopMargin + deltaY;
                    if (currentTopMargin < 0) {
                        currentTopMargin = 0;
                    }
                    if (currentTopMargin > maxTopMargin) {
                        currentTopMargin = maxTopMargin;
                    }
                    setLayoutParams(currentTopMargin);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A downward last velocity opens the content to maxTopMargin. A zero, upward
                    // or never-set velocity shuts it to 0.
                    if (flingVelocity > 0f) {
                        animateTo(currentTopMargin, maxTopMargin);
                    } else {
                        animateTo(currentTopMargin, 0);
                    }
                    // The tracker is recycled here and obtained again by trackMovement on the next
                    // event.
                    resetVelocityTracker();
                    break;
                default:
                    break;
            }

            result = super.onTouchEvent(e);
        }
        return result;
    }

    /**
     * Duration scales with distance, so a full-range move takes 100 ms. Example: from 150 to 300
     * with max 300 gives 150*100/300 = 50 ms. If maxTopMargin is 0 the jump is immediate.
     */
    public void animateTo(int currentMargin, int targetMargin) {

        int duration = 0;
        if (maxTopMargin > 0) {
            duration = Math.abs(currentMargin -targetMargin) * 100 / maxTopMargin;
        }

        ValueAnimator animation = ValueAnimator.ofInt(new int[]{currentMargin, targetMargin});
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int updateValue = (Integer) animation.getAnimatedValue();
                setLayoutParams(updateValue);
            }
        });
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(duration);
        animation.start();
    }

    /**
     * Changes the shared params object in place and sets it again so the content is laid out anew.
     */
    private void setLayoutParams(int topMargin) {
        contentParams.topMargin = topMargin;
        dragContent.setLayoutParams(contentParams);
        dragContent.invalidate();
    }

    private void trackMovement(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Sets the fully open margin used by the clamp, the intercept check and the animation timing.
     */
    public void setMaxTopMargin(int maxTopMargin) {
        this.maxTopMargin = maxTopMargin;
    }

    public void setScrollEnable(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
