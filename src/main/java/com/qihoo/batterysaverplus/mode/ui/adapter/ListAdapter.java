/*
 * Base adapter over an optional list of items: a null list counts as empty, and each item's id is
 * simply its position.
 */
package com.qihoo.batterysaverplus.mode.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {

    private List<T> items;

    public ListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final T getItem(int i) {
        // Positions at or past the end give null instead of reaching into the list.
        return items != null && getCount() > i ? items.get(i) : null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }
}
