package com.qihoo.batterysaverplus.ui.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The card list that scrolls over a collapsing header: item 0 is a spacer as tall as the header.
 * Reports the pixel scroll offset, whether the list rests at its top (the header expanded) and
 * flings, so the page can fade the header and snap it open or closed.
 */
public class ContainerRecyclerView extends RecyclerView {

    /** Scroll events of the list; a page implements one spelling of each optional event. */
    public interface ScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        /** A fling; a positive velocity moves towards the top of the list. */
        default void onOverScroll(RecyclerView recyclerView, float velocity) {
        }

        /** Same as {@link #onOverScroll}. */
        default void onFling(RecyclerView recyclerView, float velocity) {
        }

        /** The list came to rest at its top (true) or left it (false). */
        default void onTopChanged(boolean isTop) {
        }

        /** Same as {@link #onTopChanged}. */
        default void onTopStateChanged(boolean isTop) {
        }
    }

    /** The callback of plain scrolling pages: also the boundary and the scrolled share. */
    public interface ScrollCallback extends ScrollListener {
        /** The list reached (true) or left (false) its top. */
        default void onScrollBoundary(boolean reached) {
        }

        /** Same as {@link #onScrollBoundary}. */
        default void onStopScroll(boolean atBoundary) {
        }

        /** The share, 0 to 1, of the scroll range passed. */
        default void onScrollPercent(RecyclerView recyclerView, float percent) {
        }
    }

    private ScrollListener scrollListener;
    private boolean atTop = true;

    public ContainerRecyclerView(Context context) {
        super(context);
        init();
    }

    public ContainerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                    if (scrollListener instanceof ScrollCallback) {
                        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
                        ((ScrollCallback) scrollListener).onScrollPercent(recyclerView,
                                range > 0 ? (float) computeVerticalScrollOffset() / range : 0f);
                    }
                }
                boolean top = isAtTop();
                if (top != atTop) {
                    atTop = top;
                    dispatchTopChanged(top);
                }
            }
        });
    }

    private void dispatchTopChanged(boolean top) {
        if (scrollListener == null) {
            return;
        }
        scrollListener.onTopChanged(top);
        scrollListener.onTopStateChanged(top);
        if (scrollListener instanceof ScrollCallback) {
            ((ScrollCallback) scrollListener).onScrollBoundary(top);
            ((ScrollCallback) scrollListener).onStopScroll(top);
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean flung = super.fling(velocityX, velocityY);
        if (scrollListener != null) {
            scrollListener.onOverScroll(this, -velocityY);
            scrollListener.onFling(this, -velocityY);
        }
        return flung;
    }

    /** The pixels scrolled from the top of the list. */
    public int getOffsetY() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof ScrollOffsetLayoutManager) {
            return ((ScrollOffsetLayoutManager) layoutManager).getFirstVisibleOffset() - getPaddingTop();
        }
        return computeVerticalScrollOffset();
    }

    /** Whether the header spacer (item 0) has scrolled up to within margin pixels of the top. */
    public boolean isAtMargin(int margin) {
        ViewHolder first = findViewHolderForAdapterPosition(0);
        if (first == null) {
            return getAdapter() != null && getAdapter().getItemCount() > 0;
        }
        View view = first.itemView;
        return view.getBottom() <= margin;
    }

    /** Same as {@link #isAtMargin}. */
    public boolean isScrolledBeyond(int margin) {
        return isAtMargin(margin);
    }

    public boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    public boolean isScrolled() {
        return !isAtTop();
    }

    /** Expanded: the list rests at its top with the header open. */
    public boolean isExpanded() {
        return atTop;
    }

    /** Opens the header (scrolls to the top) or closes it (scrolls the spacer away). */
    public void setExpanded(boolean expanded, boolean animate) {
        int distance = 0;
        if (!expanded) {
            ViewHolder first = findViewHolderForAdapterPosition(0);
            distance = first != null ? first.itemView.getBottom() : 0;
        }
        if (expanded) {
            if (animate) {
                smoothScrollToPosition(0);
            } else {
                scrollToPosition(0);
            }
        } else if (distance > 0) {
            if (animate) {
                smoothScrollBy(0, distance);
            } else {
                scrollBy(0, distance);
            }
        }
        if (atTop != expanded) {
            atTop = expanded;
            dispatchTopChanged(expanded);
        }
    }
}
