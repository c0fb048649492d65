/*
 * Generic RecyclerView holder that keeps the item view, its Context, a data object K and a config
 * object V in package-visible fields that subclasses read directly. setItemData replaces both
 * objects, and setItemView swaps only this class's own itemView field, not the ViewHolder's
 * itemView.
 */
package com.prirara.module.ads.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirara.module.ads.AdsConstants;
import com.prirara.module.ads.intf.IBaseHolder;

abstract class BaseCardHolder<K, V> extends RecyclerView.ViewHolder implements AdsConstants, IBaseHolder<K, V> {

    View itemView;

    Context context;

    K data;

    V config;

    BaseCardHolder(View container, K data, V config) {
        super(container);
        this.itemView = container;
        this.context = container.getContext();
        this.data = data;
        this.config = config;
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setItemView(View view) {
        this.itemView = view;
    }

    @Override
    public void setItemData(K data, V config) {
        this.data = data;
        this.config = config;
    }

    @Override
    public K getData() {
        return data;
    }

    @Override
    public V getConfig() {
        return config;
    }
}
