/*
 * A pager that also intercepts a touch gesture once it moves sideways by more than 10 px between
 * samples, so such drags are taken from its children. It keeps the last touch point between events
 * and compares each move against it.
 */
package com.qihoo.batterysaverplus.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qihoo.batterysaverplus.widget.QihooViewPager;

public class MainViewPager extends QihooViewPager {

    private 	float 			lastX 			= 0;

    private 	float 			lastY 			= 0;


    public 	MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public 	MainViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN :
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE :
                // A step of more than 10 px vertically keeps the superclass decision and leaves
                // the stored point unchanged. Example: after a down at (100,100), a move to
                // (115,105) is intercepted, while a move to (104,130) is not.
                if (Math.abs(lastY - y) > 10) {
                    break;
                }
                if (Math.abs(lastX - x) > 10) {
                    result = true;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL :
            case MotionEvent.ACTION_UP :
                lastX = 0;
                lastY = 0;
                break;
            default :
                break;
        }
        return result;
    }
}
