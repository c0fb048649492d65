/*
 * Computes how far a vertical list has scrolled, in pixels, by adding the top padding, the
 * measured heights and margins of every item above the first visible one, and how far that item
 * has slid past the top. The recycler from the first measure pass is stored so that items which
 * are off screen can be fetched and measured.
 */
package com.qihoo.batterysaverplus.ui.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollOffsetLayoutManager   extends LinearLayoutManager {
    private RecyclerView.Recycler recycler = null;

    public ScrollOffsetLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        // Only the first recycler is kept; later measure passes do not replace it.
        if (this.recycler == null) {
            this.recycler = recycler;
        }
    }

    /**
     * An empty list, an out-of-range first position, or a lookup that throws all give just the top
     * padding.
     */
    public int getFirstVisibleOffset() {
        final int topPading = getPaddingTop();
        int firstVisibleItemPosition;
        try {
            firstVisibleItemPosition = findFirstVisibleItemPosition();
            if (firstVisibleItemPosition < 0) {
                return topPading;
            }
            if (firstVisibleItemPosition >= getItemCount()) {
                return topPading;
            }
        } catch (Exception e) {
            return topPading;
        }
        int offset = topPading;
        // 出错时返回已累计的偏移量
        try {
            int i = 0;
            // Each earlier item is fetched, measured (a recycled view still holds the height of
            // the item it showed before), added with its margins, then handed back to the recycler.
            while (i < firstVisibleItemPosition) {
                View view = recycler.getViewForPosition(i);
                if (view != null) {
                    measureChildWithMargins(view, 0, 0);
                    RecyclerView.LayoutParams layoutParams =  ( RecyclerView.LayoutParams) view.getLayoutParams();
                    offset += layoutParams.topMargin;
                    offset += getDecoratedMeasuredHeight(view);
                    offset += layoutParams.bottomMargin;
                    try {
                        recycler.recycleView(view);
                    } catch (Exception e) {

                    }
                }
                i++;
            }

            View view = findViewByPosition(firstVisibleItemPosition);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            offset += layoutParams.topMargin;
            // For example, padding 10, two earlier items of 100 each, and a first visible item
            // whose top is -30 with no margins give 10+200+30 = 240.
            offset -= getDecoratedTop(view);
        } catch (Exception e) {
        }
        return offset;
    }
}
