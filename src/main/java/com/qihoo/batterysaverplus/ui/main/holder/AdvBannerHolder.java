/*
 * RecyclerView row holder that finds the adv_layout FrameLayout once, so ad views can be added to
 * adLayout; adLayout is null if the row lacks that id.
 */
package com.qihoo.batterysaverplus.ui.main.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.batterysaverplus.R;

public class AdvBannerHolder extends RecyclerView.ViewHolder {

    public FrameLayout adLayout;

    public AdvBannerHolder(View itemView) {
        super(itemView);
        adLayout = (FrameLayout) itemView.findViewById(R.id.adv_layout);
    }
}
