/*
 * Shows a horizontally scrolling strip of tabs kept in step with a ViewPager. setViewPager builds
 * one tab per adapter page inside the inner TabStrip and registers a page listener. Scroll
 * callbacks hand the page position and fraction to TabStrip, which redraws the indicator between
 * two tabs, while page selection also recolors the titles. Text colors take effect at once, and a
 * new colorizer triggers a redraw.
 */
package com.qihoo.batterysaverplus.mode.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one tab per page (its page title), an indicator line under
 * the selected tab that follows the scroll, and a tap that selects the page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies per-position colors; when set, TabStrip uses it for the indicator and also draws
     * dividers, and without it only a white indicator is drawn.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip tabStrip;
    /**
     * Layout resource for custom tabs; 0 makes each tab a plain TextView, otherwise
     * tabViewTextViewId must name a TextView inside that layout.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    /**
     * ARGB colors; the normal color is white at partial alpha.
     */
    private int selectedTextColor = 0xffffffff;
    private int normalTextColor = 0x86ffffff;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, so weighted tabs share the width when they
        // fit.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Takes effect only for tabs built by a later setViewPager call, since tabs are inflated
     * there.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setTextViewColor(int selectedColor, int normalColor) {
        selectedTextColor = selectedColor;
        normalTextColor = normalColor;
        updateTextColors();
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.colorizer = colorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are cleared first, so a repeated call rebuilds the row instead of appending to
        // it.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                tabStrip.onPageScrolled(position, offset);
            }

            @Override
            public void onPageSelected(int position) {
                // Offset 0 snaps the indicator fully under the selected tab, for example after a
                // tap jumps several pages.
                tabStrip.onPageScrolled(position, 0f);
                updateTextColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        // Reads the adapter once, so the tab count is fixed here and later adapter changes need
        // another setViewPager call.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView title;
            if (tabViewLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                title = (TextView) tab.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                tab = title;
            }
            title.setText(adapter.getPageTitle(i));
            // Copied into a final local because the click listener captures it and cannot capture
            // the loop variable.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tabStrip.addView(tab, lp);
        }
        updateTextColors();
    }

    private void updateTextColors() {
        // With no pager, tab 0 counts as the selected one.
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            // Plain tabs are themselves TextViews; inflated tabs are searched for
            // tabViewTextViewId, and a tab without it is skipped.
            TextView title = (TextView) (tab instanceof TextView ? tab : tab.findViewById(tabViewTextViewId));
            if (title != null) {
                title.setTextColor(i == current ? selectedTextColor : normalTextColor);
            }
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int indicatorHeight;
        TabColorizer colorizer;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so this is needed for the indicator to appear.
            setWillNotDraw(false);
            // 3dp in pixels, for example 9 px at density 3.
            indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = getChildCount();
            // The stored position can exceed the child count, for example before tabs exist, and
            // then nothing is drawn.
            if (count == 0 || position >= count) {
                return;
            }
            View tab = getChildAt(position);
            float left = tab.getLeft();
            float right = tab.getRight();
            // Interpolates toward the next tab: with tabs at 0–100 and 100–200 and offset 0.25,
            // the indicator spans 25 to 125.
            if (offset > 0f && position + 1 < count) {
                View next = getChildAt(position + 1);
                left += (next.getLeft() - left) * offset;
                right += (next.getRight() - right) * offset;
            }
            paint.setColor(colorizer == null ? 0xffffffff : colorizer.getIndicatorColor(position));
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
            // Dividers are 1 px lines at the left edge of every tab but the first, covering the
            // middle half of the height.
            if (colorizer != null) {
                paint.setColor(colorizer.getDividerColor(position));
                for (int i = 1; i < count; i++) {
                    float x = getChildAt(i).getLeft();
                    canvas.drawRect(x, getHeight() / 4f, x + 1, getHeight() * 3 / 4f, paint);
                }
            }
        }
    }
}
