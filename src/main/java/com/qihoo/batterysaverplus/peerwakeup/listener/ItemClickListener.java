package com.qihoo.batterysaverplus.peerwakeup.listener;

import android.view.View;

/** A tap on one row of a list adapter: the row's view, its item and its position. */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
