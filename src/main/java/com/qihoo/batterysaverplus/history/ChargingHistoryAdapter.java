/*
 * Binds charging history cards into a RecyclerView, each card showing a date, a type label and
 * rows of icons. onCreateViewHolder inflates the card and pre-adds four hidden rows of 56 dp to
 * its row container. onBindViewHolder hides every row, then reveals and fills one row per card
 * item, so recycled holders never keep rows from an earlier card. CardViewHolder caches the card's
 * title, type label and row container.
 */
package com.qihoo.batterysaverplus.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;
import com.qihoo360.mobilesafe.util.DensityUtil;

import java.util.List;

public class ChargingHistoryAdapter extends RecyclerView.Adapter {
    public static boolean debug = false;
    private Context context;

    private List<ChargingHistoryCard> cards;

    public ChargingHistoryAdapter(Context context, List<ChargingHistoryCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.bf, parent, false);

        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.hv);
        // Up to four item rows per card, shown as needed when binding
        for (int i = 0; i < 4; i++) {
            View iconLayout = LayoutInflater.from(context)
                    .inflate(R.layout.cn, linearLayout, false);
            iconLayout.setVisibility(View.GONE);
            // Fixed 56 dp height per row, converted to pixels for the current screen density; the
            // width fills the card.
            iconLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 56.0F)));
            linearLayout.addView(iconLayout);
        }

        RecyclerView.ViewHolder holder = new CardViewHolder(view) {

        };
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChargingHistoryCard card = this.cards.get(position);
        // A null card or a holder of another type leaves the holder untouched.
        if (holder instanceof CardViewHolder && card != null) {
            CardViewHolder viewHolder = (CardViewHolder) holder;
            viewHolder.titleView.setLocalText(card.date);
            // Only CARD_TYPE_NORMAL_CHARGE gets its own label; CARD_TYPE_CHARGE_MAINTENANCE and
            // any other type use the second string.
            if (card.type == ChargingHistoryCardType.CARD_TYPE_NORMAL_CHARGE) {
                viewHolder.typeView.setLocalText(LocaleManager.getInstance().getString(R.string.mj));
            } else {
                viewHolder.typeView.setLocalText(LocaleManager.getInstance().getString(R.string.fi));
            }
            final List<ChargingHistoryCard.CardItem> items = card.items;
            // Reset first: the holder may have been bound to a card with more items, and without
            // this its extra rows would stay visible with old data.
            for (int i = 0; i < viewHolder.iconsLayout.getChildCount(); i++) {
                viewHolder.iconsLayout.getChildAt(i).setVisibility(View.GONE);
            }
            if (items != null && items.size() != 0) {
                // Row i shows item i, so a card must carry no more items than the four rows built
                // in onCreateViewHolder.
                for (int i = 0; i < items.size(); i++) {
                    ChargingHistoryCard.CardItem item = items.get(i);
                    final View view = viewHolder.iconsLayout.getChildAt(i);
                    view.setVisibility(View.VISIBLE);
                    // These lookups are scoped to the row view, so the row's title id does not
                    // reach the card title that uses the same id.
                    CircleImageView iconView = (CircleImageView) view.findViewById(R.id.d7);
                    LocaleTextView titleView = (LocaleTextView) view.findViewById(R.id.rq);
                    LocaleTextView statusView = (LocaleTextView) view.findViewById(R.id.kt);
                    iconView.setBorderColor(item.color);
                    iconView.setImageResource(item.icon);
                    titleView.setLocalText(item.label);
                    statusView.setLocalText(item.value);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One view per card. The list is held as given, not copied, so changes to it need an
        // adapter notify call before they show.
        return this.cards.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        public LocaleTextView titleView;
        public LocaleTextView typeView;
        public LinearLayout iconsLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            titleView = (LocaleTextView) itemView.findViewById(R.id.rq);
            typeView = (LocaleTextView) itemView.findViewById(R.id.hu);
            iconsLayout = (LinearLayout) itemView.findViewById(R.id.hv);
        }
    }
}
