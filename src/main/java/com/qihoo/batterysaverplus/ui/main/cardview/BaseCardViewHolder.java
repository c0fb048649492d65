/*
 * Base holder for the main-screen card list: it keeps the inflated view and the last card passed
 * to bindCard, which each subclass calls before filling its own views.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.ui.main.card.BaseCard;

public class BaseCardViewHolder extends RecyclerView.ViewHolder {
    protected Context context = BatteryPlusApplication.getAppContext();

    private View itemView;

    private BaseCard card;

    public BaseCardViewHolder(View view) {
        super(view);
        itemView = view;
    }

    public View getItemView() {
        return itemView;
    }

    // ---------- PUBLIC FUNCTION ----------
    public void bindCard(BaseCard data) {
        // A null card keeps the previously bound card instead of clearing it.
        if (data != null) {
            this.card = data;
        }
    }
}
