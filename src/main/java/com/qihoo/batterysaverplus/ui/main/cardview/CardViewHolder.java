/*
 * Base RecyclerView holder for the main-screen cards. It keeps the item view and the last non-null
 * card, and gives subclasses the application context for resource lookups.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.ui.main.card.Card;

public class CardViewHolder extends RecyclerView.ViewHolder {

    private View boundView;
    protected Card card;

    protected Context appContext = BatteryPlusApplication.getContext();

    public CardViewHolder(View itemView) {
        super(itemView);
        boundView = itemView;
    }

    public View getItemView() {
        return boundView;
    }

    /**
     * A null card leaves the stored card unchanged. Subclasses call this first, then cast and fill
     * their views.
     */
    public void bindCard(Card card) {
        if (card != null) {
            this.card = card;
        }
    }
}
