package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The lock overlay's pager (result card, ads): it tells a listener of every touch, and the user
 * can swipe it only once it is ready for page changes.
 */
public class ScrollViewPager extends ViewPager {

    public interface TouchEventListener {
        void onTouched();
    }

    private TouchEventListener touchEventListener;
    private boolean readyPageChange;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setIsReadyPageChange(boolean ready) {
        readyPageChange = ready;
    }

    /** Shows {@code item} at once and lets the user swipe from there. */
    public void setCurrentItemReady(int item) {
        setCurrentItem(item, false);
        setIsReadyPageChange(true);
    }

    /** After the swipe guide has been shown the pager stays where it is until touched. */
    public void onGuideShown() {
        setCurrentItem(getCurrentItem(), false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEventListener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchEventListener.onTouched();
        }
        return readyPageChange && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return readyPageChange && super.onTouchEvent(ev);
    }
}
