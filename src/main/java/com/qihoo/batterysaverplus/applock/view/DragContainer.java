/*
 * Lets the user drag a content child up and down by changing its top margin, keeping it between 0
 * and maxTopMargin. On release it animates the content to whichever end the last finger velocity
 * points at. onFinishInflate finds the content and list by id and reads the starting margin.
 * onInterceptTouchEvent takes a gesture only in two cases: content fully up with the list scrolled
 * to its top and the finger moving down past the touch slop, or content at maxTopMargin and the
 * finger moving up past the slop. onTouchEvent then drives the margin. setScrollEnable(false)
 * hands every event back to plain FrameLayout handling.
 */
package com.qihoo.batterysaverplus.applock.view;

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

/**
 * 可上下拖动内容区域的容器
 */
public class DragContainer extends FrameLayout {
    //类名
    private static final String TAG_NAME = "com.qihoo.batterysaverplus.applock.view.DragContainer";

    /**
     * Rebased to the live margin on every ACTION_DOWN, so finger travel is added to where this
     * drag began.
     */
    private int startTopMargin;//起始的topMargin
    /**
     * Upper clamp for dragging and target of a downward release; equals the inflated margin until
     * setMaxTopMargin changes it.
     */
    private int maxTopMargin;//最大的topMargin

    /**
     * Y of the ACTION_DOWN, recorded in onInterceptTouchEvent; onTouchEvent measures travel from
     * it.
     */
    private int downY;
    private int touchSlop;//可以认为是滑动的判断值
    /**
     * Created here, recycled and nulled on each release, then recreated lazily by
     * addVelocityMovement.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();

    private View dragContent = null;
    private ListView listView = null;
    private MarginLayoutParams dragContentParams = null;

    /**
     * Last nonzero Y velocity in pixels per second; only its sign matters on release. It is not
     * cleared after release, so it carries over until a new nonzero reading replaces it.
     */
    private float yVelocity = 0.0f;
    /**
     * Clamped margin applied during the drag and the start value of the release animation.
     */
    private int currentTopMargin;//当前的topMargin
    private int moveDistance;//移动的距离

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
        // Slop is scaled for screen density; moves within it are not treated as drags.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain both ids. The content view must have margin layout
        // params, or the cast below throws.
        dragContent = findViewById(R.id.clear_drag_content);
        listView = (ListView) findViewById(R.id.clear_listview);
        dragContentParams = (MarginLayoutParams) dragContent.getLayoutParams();
        startTopMargin = dragContentParams.topMargin;
        maxTopMargin = startTopMargin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            //如果不可滑动，调用父类的 onInterceptTouchEvent 处理
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downY = (int) event.getY();
                // Reads the real margin, since an earlier release animation may have moved it.
                startTopMargin = dragContentParams.topMargin;
                currentTopMargin = startTopMargin;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int moveDistance = (int) event.getY() - downY;
                // Example with touchSlop 8: down at y=100, move to y=110 gives distance 10 > 8.
                // With margin 0 and the list at its top, the gesture is stolen from the list.
                if (startTopMargin == 0 && this.isListAtTop() && moveDistance > touchSlop) {
                    //如果当前的topMargin = 0，且为下拉操作
                    return true;
                } else if (startTopMargin == maxTopMargin && moveDistance < -touchSlop) {
                    //如果当前的topMargin = maxTopMargin，且为上拉操作
                    return true;
                }

                break;
            }

        }

        // In every other case the decision is left to FrameLayout.
        return super.onInterceptTouchEvent(event);
    }


    /**
     * 返回是否到达listview的顶部
     */
    private boolean isListAtTop() {
        // An empty list or a list with no laid-out children counts as not at top, so a pull-down
        // is never intercepted then.
        if (listView == null || listView.getChildCount() <= 0) {
            return false;
        }

        final View firstView = listView.getChildAt(0);
        // Both conditions are needed: the first item is visible and its top is flush with the
        // list's top edge.
        return listView.getFirstVisiblePosition() == 0 && firstView.getTop() == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Every event is recorded before dispatch so the tracker sees the whole gesture.
        addVelocityMovement(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A positive velocity means the finger was moving down, so the content animates
                // open to maxTopMargin; otherwise it closes to 0.
                if (yVelocity > 0.0) {
                    //松开手指的时候，y滑动的速度 > 0，进行下滑动画
                    marginValueAnimator(currentTopMargin, maxTopMargin);
                } else {
                    //松开手指的时候，y滑动的速度 <= 0，进行上滑动画
                    marginValueAnimator(currentTopMargin, 0);
                }

                // The tracker is recycled here and rebuilt on the next event.
                resetVelocityTracker();//重置滑动速度计算
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The argument 1000 makes the velocity units pixels per second.
                velocityTracker.computeCurrentVelocity(1000);//计算滑动速度
                float newVelocity = velocityTracker.getYVelocity();//y方向的滑动速度
                // Zero readings are skipped, so a pause just before lift-off keeps the earlier
                // direction.
                if (newVelocity != 0) {
                    yVelocity = newVelocity;
                }

                //计算距离
                moveDistance = (int) (event.getY() - downY);
                // Example: start margin 0, downY 100, finger at y=160 gives 60. With maxTopMargin
                // 40 this is clamped to 40; a negative result is clamped to 0.
                currentTopMargin = moveDistance + startTopMargin;
                if (currentTopMargin < 0) {
                    currentTopMargin = 0;
                }

                //超值处理
                if (currentTopMargin > maxTopMargin) {
                    currentTopMargin = maxTopMargin;
                }

                setLayoutParams(currentTopMargin);
                break;
            }

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 插值动画处理dragContent的移动
     */
    public void marginValueAnimator(int startTopMargin, int endTopMargin) {
        // Duration scales with travel, at 100 ms for the full range. Example: max 400, from 100 to
        // 400 gives 300*100/400 = 75 ms. A max of 0 gives 0 ms.
        int duration = maxTopMargin > 0 ? (Math.abs(startTopMargin - endTopMargin) * 100 / maxTopMargin) : 0;
        ValueAnimator valueAnimator =
                ValueAnimator.ofInt(new int[]{startTopMargin, endTopMargin});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Each animation frame writes the interpolated margin straight to the content
                // view.
                setLayoutParams(value);
            }
        });

        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * 设置dragContent的topMargin
     */
    private void setLayoutParams(int topMargin) {
        // Mutates the shared params object and reassigns it to the view so a new layout pass is
        // requested.
        dragContentParams.topMargin = topMargin;
        dragContent.setLayoutParams(dragContentParams);
        dragContent.invalidate();
    }

    /**
     * 处理滑动的记录
     */
    private void addVelocityMovement(MotionEvent event) {
        // Null after resetVelocityTracker, so a fresh tracker is obtained for the next gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 重置滑动记录
     */
    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    /**
     * 设置dragcontent向下拉动的最大距离
     */
    public void setMaxTopMargin(int topMargin) {
        // Does not move the content now; it only affects later clamps, intercept checks and
        // animation targets.
        this.maxTopMargin = topMargin;
    }

    /**
     * 是否可滑动
     */
    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;

    }
}
