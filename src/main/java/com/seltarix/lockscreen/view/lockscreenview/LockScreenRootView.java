/*
 * Builds a ViewPager with two pages: the host's view from LockScreenViewManager and a transparent
 * placeholder. When the pager selects position 0, the finish listener fires. The owner registers
 * that listener and calls release when the screen goes, which detaches the listener and the pages.
 */
package com.seltarix.lockscreen.view.lockscreenview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.seltarix.lockscreen.R;

/**
 * The float lock screen's root: a two-page pager whose page 1 is the host's lock page and page 0
 * an empty page. Swiping to page 0 unlocks, which ends the lock screen.
 */
public class LockScreenRootView extends FrameLayout {

    public interface OnLockScreenFinishListener {
        void onLockScreenFinish();
    }

    private final View customView;
    private final ViewPager viewPager;
    private OnLockScreenFinishListener finishListener;

    public LockScreenRootView(Context context) {
        super(context);
        customView = LockScreenViewManager.getInstance.createView(context);
        viewPager = new ViewPager(context);
        // ViewPager saves and restores its state by view id, so it needs one.
        viewPager.setId(R.id.main_float_viewPager_id);
        final View emptyPage = new View(context);
        emptyPage.setBackgroundColor(Color.TRANSPARENT);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its view itself, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Position 0, or any position when the host returned no view, gets the transparent
                // page.
                View page = position == 0 || customView == null ? emptyPage : customView;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the page lets the same view be added again when the pager rebuilds that
                // position.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The null check covers page changes that arrive after release has cleared the
                // listener.
                if (position == 0 && finishListener != null) {
                    finishListener.onLockScreenFinish();
                }
            }
        });
        // The pager fills the whole root, so the page covers the full window.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnLockScreenFinishListener(OnLockScreenFinishListener listener) {
        finishListener = listener;
    }

    public View getCustomScreenLockView() {
        return customView;
    }

    public void release() {
        finishListener = null;
        // Clearing the adapter makes the pager destroy its items through destroyItem, which
        // detaches the host's view. That view can then be attached elsewhere.
        viewPager.setAdapter(null);
        removeAllViews();
    }
}
