/*
 * Checks that ScrollOffsetLayoutManager's getFirstVisibleOffset adds up the real heights of the
 * items above the first visible one, not a uniform height. It does this with a 100 by 500 px
 * RecyclerView of ten items, each 100 px taller than the last. The list is laid out, scrolled to
 * item 5 with an offset of -50 and laid out again before the check.
 */
package com.qihoo.batterysaverplus.ui.main;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollOffsetLayoutManagerTest {

    /** Items 100, 200, 300... px high: scrolled into the sixth, the offset adds the five above. */
    @Test
    public void offsetAddsTheHeightsOfItemsOfDifferentHeights() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        ScrollOffsetLayoutManager manager = new ScrollOffsetLayoutManager(list.getContext());
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous subclass is needed because the support library's ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Heights run from 100 px for item 0 to 1000 px for item 9, so item 5 is 600 px
                // high.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(100, 100 * (position + 1)));
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        // A first measure and layout attaches the adapter's views before any scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);
        // The scroll only records the request; the second measure and layout apply it, placing
        // item 5's top 50 px above the list's top.
        manager.scrollToPositionWithOffset(5, -50);
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);

        assertEquals(5, manager.findFirstVisibleItemPosition());
        // Items 0 to 4 give 100+200+300+400+500 = 1500 px, and the 50 px scrolled into item 5 make
        // 1550.
        assertEquals(100 + 200 + 300 + 400 + 500 + 50, manager.getFirstVisibleOffset());
    }
}
