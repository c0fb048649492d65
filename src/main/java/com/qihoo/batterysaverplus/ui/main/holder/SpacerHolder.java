/*
 * Row holder for an empty spacer whose height is set while binding through setHeight.
 */
package com.qihoo.batterysaverplus.ui.main.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SpacerHolder extends RecyclerView.ViewHolder {

    private View itemView;

    public SpacerHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    /**
     * Reads the view's existing layout params, so the view must already have them; the height is
     * in pixels.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.height = height;
        itemView.setLayoutParams(lp);
    }
}
