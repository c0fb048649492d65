/*
 * Base for RecyclerView adapters backed by a list. It keeps the item list and an optional click
 * listener for subclasses to use, and reports zero items when the list is null.
 */
package com.qihoo.batterysaverplus.peerwakeup;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class BaseItemAdapter<ItemClass, ViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<ViewHolder> {
    protected OnItemClickListener<ItemClass> itemClickListener;
    protected List<ItemClass> items;

    public BaseItemAdapter(List<ItemClass> items) {
        this.items = items;
    }

    public final void setOnItemClickListener(OnItemClickListener<ItemClass> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * No bounds or null check is done, so callers must pass a position below getItemCount().
     */
    protected ItemClass getItem(int position) {
        return items.get(position);
    }

    public static interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }
}
