package com.qihoo.batterysaverplus.peerwakeup;

import android.support.v7.widget.RecyclerView;

import com.qihoo.batterysaverplus.peerwakeup.listener.ItemClickListener;

import java.util.List;

/**
 * A RecyclerView adapter over a list kept by reference; subclasses bind the rows and tell
 * onItemClickListener about taps.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;
    protected ItemClickListener<T> onItemClickListener;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    /** The item at position, or null past the end. */
    public T getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
