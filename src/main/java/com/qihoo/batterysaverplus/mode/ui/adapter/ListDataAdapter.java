package com.qihoo.batterysaverplus.mode.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * {@link android.widget.BaseAdapter} backed by an optional {@link List} of items.
 *
 * @param <T> item type
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
    private List<T> items;

    /**
     * @param objects dataset, may be null
     */
    public ListDataAdapter(List<T> objects) {
        items = objects;
    }

    @Override
    public final int getCount() {
        // A null list behaves as an empty one.
        return items != null ? items.size() : 0;
    }

    @Override
    public final T getItem(int i) {
        // Indexes at or past the end return null instead of throwing.
        if (items != null && getCount() > i) {
            return items.get(i);
        }

        return null;
    }

    @Override
    public final long getItemId(int i) {
        // The id is the position, so ids are not stable when items are added or removed.
        return i;
    }
}
