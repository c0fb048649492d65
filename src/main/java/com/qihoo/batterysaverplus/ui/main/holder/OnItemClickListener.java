/*
 * Receives taps on a card row's content view, with adapter position and holder.
 */
package com.qihoo.batterysaverplus.ui.main.holder;

import android.support.v7.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(int position, RecyclerView.ViewHolder itemHolder);
}
