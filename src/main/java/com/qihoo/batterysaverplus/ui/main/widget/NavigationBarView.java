/*
 * Blends the view's background through a list of colors in step with a pager's scroll. The colors
 * become keyframes of a 1000 ms ObjectAnimator on the backgroundColor property, using
 * ArgbEvaluator. Scroll progress is mapped to a play time and seeked, not played. Each seek
 * updates the background and, through onAnimationUpdate, passes the new value to the
 * ColorChangedListener. bindViewPager or setColors must run before getCurrentColor, which reads
 * the animator directly.
 */
package com.qihoo.batterysaverplus.ui.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.batterysaverplus.widget.PageChangeSource;

/**
 * 背景颜色与ViewPager的滑动同步
 * 
 */
public class NavigationBarView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private			ValueAnimator 			colorAnimator 		= null;		// 导航栏背景颜色动画
    private			int[]	  			colors;						// 导航栏颜色值
    private	        PageChangeListener	pageListener		= new PageChangeListener();
    private 		ColorChangedListener 	colorListener;				// 颜色改变监听器

    public NavigationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void bindViewPager(PageChangeSource pager,
    		int...colors) {
        if (pager != null) {
            // Scroll events can arrive from here on; updateForPage ignores them while colors is
            // still null.
            pager.setOnPageChangeListener(pageListener);
        }
        initColorAnimator(colors);
    }

    private	 	void 			seekColorAnimator(long play) {
    	if (colorAnimator == null) {
    		initColorAnimator(colors);
    	}
    	colorAnimator.setCurrentPlayTime(play);
    }

    public		void setColors(int ... colors) {
    	if (colorAnimator == null) {
    		initColorAnimator(colors);
    	}
    	this.colors = colors;
    	// Replacing the values keeps the animator and its update listener, so the next seek blends
    	// the new colors.
    	colorAnimator.setIntValues(this.colors);
    	invalidate();
    }

    private 		void		initColorAnimator(int...colors) {
    	if (colors == null) {
    		throw new IllegalStateException(
    				"ColorChangeBackgroundView colors can not null");
    	}
    	this.colors = colors;
    	colorAnimator = ObjectAnimator.ofInt(this, "backgroundColor", this.colors);
    	colorAnimator.setEvaluator(new ArgbEvaluator());
    	// updateForPage maps scroll progress onto this 1000 ms span, so each millisecond of play
    	// time is a thousandth of the color range.
    	colorAnimator.setDuration(1000);
    	colorAnimator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) this);
    }

    @Override
    public 		void 		onAnimationUpdate(ValueAnimator animation) {
    	// 通知最新的背景颜色值
    	if (colorListener != null) {
    		// The animated value is the ARGB int produced by ArgbEvaluator.
    		int value = (int) animation.getAnimatedValue();
    		colorListener.onColorChanged(value);
    	}
    	invalidate();
    }


    /**
     * 当VP界面改变，修改导航栏背景颜色
     * @param position 当前页
     */
    public		void 		setCurrentItem(int position) {
    	updateForPage(position, 0);
    }

    public int getCurrentColor(){
    	Object value = colorAnimator.getAnimatedValue();
    	// When the animator has no animated value yet, the first color is reported.
    	return value != null ? (int) value : colors[0];
    }

    private void updateForPage(int position, float positionOffset) {
    	if (colors != null) {
    		int max = colors.length - 1;
    		// A single color leaves no range to divide over, so no seek happens.
    		if (max != 0) {
    			// Progress across all pages runs from 0 to max and is scaled to 0–1000 ms. With
    			// four colors, max is 3. Page 2 at rest gives 666 ms, which lands on colors[2].
    			// Page 1 half scrolled gives 500 ms, halfway between colors[1] and colors[2].
    			float percent=(((float) position+positionOffset) / max) * 1000;
    			seekColorAnimator((int) percent);
    		}
    	}
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

    	@Override
    	public void onPageScrollStateChanged(int state) {
    	}

    	@Override
    	public void onPageSelected(int position) {
    	}

    	@Override
    	public void onPageScrolled(int position, float positionOffset,
    			int positionOffsetPixels) {
    		// Only scroll events drive the color; selection and scroll-state changes do nothing.
    		updateForPage(position, positionOffset);
    	}

    }

    /**
     * The Animator.AnimatorListener callbacks do nothing here.
     */
    @Override
    public void 		onAnimationStart(Animator listener) {
    }

    @Override
    public 	void 		onAnimationEnd(Animator listener) {}

    @Override
    public 		void 		onAnimationCancel(Animator listener) {
    }

    @Override
    public void 		onAnimationRepeat(Animator listener) {
    }

    public void setOnNVColorChangedListener(ColorChangedListener l) {
    	colorListener = l;
    }

    public interface ColorChangedListener {
    	void onColorChanged(int value);
    }

}
