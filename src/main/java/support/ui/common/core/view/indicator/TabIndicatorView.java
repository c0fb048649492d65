/*
 * Lays out one child view per page in a horizontal row, gets those views from the adapter, and
 * forwards a tap on any child as its position to the click listener IndicatorPager installs.
 * setCurrentItem marks the chosen child selected and lets the transition listener recolour every
 * child, and dispatchDraw then paints the scroll bar under the child at that index.
 */
package support.ui.common.core.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import support.ui.common.core.view.indicator.slidebar.ColorScrollBar;
import support.ui.common.core.view.indicator.transition.ColorTransitionListener;

/**
 * A row of tabs, one per page of its IndicatorPager; the selected one is coloured by the
 * transition listener and underlined by the scroll bar. A tapped tab selects its page. With split
 * on, the tabs share the width equally.
 */
public class TabIndicatorView extends LinearLayout {
    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private ColorScrollBar scrollBar;
    private ColorTransitionListener transitionListener;
    /**
     * Read only in setTabs, so a change takes effect at the next setTabs call.
     */
    private boolean splitAuto;
    /**
     * dispatchDraw skips the bar when this is at or past the child count, as after setTabs shrinks
     * the row.
     */
    private int current;
    private OnTabClickListener tabClickListener;

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ColorScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(ColorTransitionListener listener) {
        transitionListener = listener;
    }

    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /** Takes the adapter's tab views, reusing the ones already shown. */
    void setTabs(IndicatorPager.FragmentAdapter adapter) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The existing child at the same index goes in as convertView for reuse; past the
            // child count that is null.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getTabView(i, old, this);
            if (tab != old) {
                if (old != null) removeViewAt(i);
                addView(tab, i);
            }
            // Params are set on every pass, reused views included: zero width with weight 1 shares
            // the width equally, else each tab takes its own width.
            tab.setLayoutParams(splitAuto ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            final int position = i;
            // Each pass installs a new listener capturing this index; tabClickListener is read at
            // tap time, so a listener set later still applies.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) tabClickListener.onTabClick(position);
                }
            });
        }
        while (getChildCount() > count) removeViewAt(count);
    }

    void setCurrentItem(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            // Runs for every child, so the tab that lost selection is recoloured too.
            if (transitionListener != null) transitionListener.onTransition(tab, i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A tab from 120 to 240 in a view 48 high, with a bar height of 6, gets a rectangle from
        // 120,42 to 240,48.
        if (scrollBar != null && current < getChildCount()) {
            View tab = getChildAt(current);
            scrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
        }
    }
}
